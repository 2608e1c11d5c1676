/*
 * Looks up and caches server addresses for a front service type by querying a front server that
 * replies with XML. getService keeps one instance per FrontServiceType in a static map.
 * fetchAddresses refreshes the list when it is empty or stale. It rotates through numbered front
 * servers, then tries a default front address, and finally uses built-in defaults. The statistic
 * and UA address methods build their paths from the same cached list.
 */
package com.fenrovel.connection.http.front;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Product;
import com.fenrovel.connection.http.service.FenrovelHttpService;
import com.fenrovel.connection.http.service.FenrovelHttpServiceFactory;
import com.fenrovel.connection.http.service.FenrovelNameValue;
import com.fenrovel.xml.vtd.VTDNavParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrontServiceProvider implements IFrontService {

	private static ILogger logger = LoggerFactory.getLogger(FrontServiceProvider.class);
	private static Map<FrontServiceType,IFrontService> instances = new HashMap<FrontServiceType,IFrontService>();
	
	/**
	 * The userId is used only when the instance for a type is first created; later calls with
	 * another userId get the same instance.
	 */
	public static IFrontService getService(FrontServiceType type,String userId){
		IFrontService instance;
		if (instances.containsKey(type)){
			instance = instances.get(type);
		}else{
			instance = new FrontServiceProvider(type,userId);
			instances.put(type, instance);
		}
		return instance;
	}

	public static IFrontService getService(String type,String userid){
		// valueOf throws IllegalArgumentException for a name that is not a FrontServiceType
		// constant.
		return getService(FrontServiceType.valueOf(type),userid);
	}

	private FenrovelHttpService httpService;
	private List<String> addresses;
	private String serverAddress;
	private int number;
	private int timeout;
	private Map<String,String> params;
	private FrontServiceType type;
	private long lastUpdateTime;
	private String userId;
	private int currentNumber;

	private FrontServiceProvider(FrontServiceType type,String userid) {
		this.number = 4;
		this.currentNumber = -1;
		this.timeout = -1;
		this.lastUpdateTime = System.currentTimeMillis();
		this.serverAddress = null;
		this.userId = null;
		this.httpService = FenrovelHttpServiceFactory.getService();
		this.addresses = new ArrayList<String>();
		this.params = null;
		this.type = type;
		// The front base address gets the type name as its last path segment, for example base +
		// "download/".
		this.serverAddress = PhoneSystemStatus.getFrontAddress()+type.name()+"/";
		
		String number = PhoneSystemStatus.getValueByKey("front", "number");
		String timeout = PhoneSystemStatus.getValueByKey("front", "timeout");
		
		// When the stored front settings are missing, StringUtils.parseInt supplies 4 servers and
		// a 600 second timeout.
		this.number = StringUtils.parseInt(number, 4);
		this.timeout = StringUtils.parseInt(timeout, 600);
		this.userId = userid;
		logger.info("get FrontServiceProvider instance server:{}",serverAddress);
	}

	/**
	 * The map is built once and reused, so the id picked on the first call (the given id, else the
	 * IMEI, else "0") stays for later calls. Each call copies the map into a new list of
	 * name-value pairs, in HashMap order.
	 */
	private List<FenrovelNameValue> buildParams(String id){
		if (params==null){
			params = new HashMap<String,String>();
			if (id!=null){
				params.put("id", id);
			}else if(PhoneSystemStatus.getImei()!=null){
				params.put("id", PhoneSystemStatus.getImei());
			}else{
				params.put("id", "0");
			}
			params.put("p", "a");
			params.put("v", "4");
			params.put("sv", PhoneSystemStatus.getSoftVersion());
			params.put("az",PhoneSystemStatus.getProductName());
		}
		Map<String,String> ps = params;
		List<FenrovelNameValue> list = new ArrayList<FenrovelNameValue>();
		for (String key : ps.keySet()){
			list.add(new FenrovelNameValue(key, ps.get(key)));
		}
		return list;
	}
	
	
	/**
	 * Returns a server number in 1..number, with a value of 1 or less forced to 1. The first pick
	 * comes from the clock, so number=4 and millis=1003 give 3+1=4. After that the numbers cycle
	 * 1,2,3,4.
	 */
	private int nextNumber(){
		if (number<=1){
			number = 1;
			currentNumber = 1;
		}else{
			if (currentNumber<=0){
				currentNumber = (int)(System.currentTimeMillis()%number)+1;
			}else{
				currentNumber ++;
				if (currentNumber>number){
					currentNumber = 1;
				}
			}
		}
		return currentNumber;
	}

	@Override
	public String[] getAddress() {
		return fetchAddresses(userId);
	}
	
	private String[] fetchAddresses(String userId){
		// A refresh happens when nothing is cached, when timeout is not positive (meaning no
		// caching), or when the cache is older than timeout seconds.
		if (addresses.size()<=0
				|| timeout<=0 
				|| System.currentTimeMillis()-lastUpdateTime>timeout*1000
				){
			
			nextNumber();
			
			int count = 0;
			boolean success = false;
			boolean retry;
			// num is only used for logging.
			int num = this.currentNumber;

			do{
				retry = false;
				String url = null;
				try{
					// With no server address no request is made, success stays false, and the
					// default front is tried.
					if (serverAddress==null){
						url = null;
					}else{
						// Unless Product.sprint is enabled, the first letter n in the address is
						// replaced by the current server number, so the rotation changes the
						// queried host.
						String server = serverAddress == null?null:(Product.sprint.isEnable()?serverAddress:serverAddress.replaceFirst("n",String.valueOf(currentNumber)));
						url = httpService.makeUrl(server ,buildParams(userId));

						logger.info("url:{}",url);

						String result = httpService.getUrl(url);

						logger.info("result:{}",result);

						applyResponse(result);
						// lastUpdateTime changes only on success, so a failed refresh is tried
						// again on the next call.
						lastUpdateTime = System.currentTimeMillis();
						success = true;
					}
				}catch (IOException e) {
					// Each I/O failure moves on to the next server number before the loop goes
					// round again.
					nextNumber();
					logger.error("",e);
					logger.info("number:{},current:{}",num,this.currentNumber);
					// retry until every server number has been tried once
					retry = ++count < number;
				}catch (VTDNavParserException e) {
					// A malformed reply also moves the number on, but ends the loop without a
					// retry.
					nextNumber();
					logger.error("",e);
					success = false;
				}
			}while(retry);

			// After the numbered servers fail, one attempt is made against the default front
			// address, and its errors are only logged.
			if (!success){
				try{
					String url = httpService.makeUrl(PhoneSystemStatus.getDefaultFrontAddress()+type.name()+"/" ,buildParams(userId));
					
					logger.info("url:{}",url);
					
					String result = httpService.getUrl(url);
					
					logger.info("result:{}",result);
					
					applyResponse(result);
					lastUpdateTime = System.currentTimeMillis();
				}catch (IOException e) {
					logger.error("",e);
				}catch (VTDNavParserException e) {
					logger.error("",e);
				}
			}
				
			// If nothing was loaded, a built-in default for the type is added, so the returned
			// array has at least one entry.
			if (addresses.size()==0){
				switch(type){
					case server:
						addresses.add(PhoneSystemStatus.getDefaultServers());
						break;
					case download:
						addresses.add(PhoneSystemStatus.getDefaultDownloadServers());
						break;
				}
			}
			logger.debug("{}:{}",type,addresses.size());
			return addresses.toArray(new String[addresses.size()]);
		}else{
			return addresses.toArray(new String[addresses.size()]);
		}
	
	}

	@Override
	public String[] getStatisticAddress() {
		logger.info("getStatisticAddress ing!");
		if(addresses.size() <= 0){
			logger.info("get default adress");
			getAddress();
		}
		String[] alladdress = addresses.toArray(new String[addresses.size()]);
		List<String> httpaddress = new ArrayList<String>();
		for(String item:alladdress){
			if(item.startsWith("http")){
				logger.info("StatisticAddress item :{}stat/",item);
				httpaddress.add(item+"stat/");
			}
		}
		if(httpaddress.size() <= 0){
			httpaddress.add(PhoneSystemStatus.getStatisticURL());
		}
		return httpaddress.toArray(new String[httpaddress.size()]);
	}
	

	@Override
	public String[] getUAAddress() {
		logger.info("getStatisticAddress ing!");
		if(addresses.size() <= 0){
			logger.info("get default adress");
			getAddress();
		}
		String[] alladdress = addresses.toArray(new String[addresses.size()]);
		List<String> httpaddress = new ArrayList<String>();
		for(String item:alladdress){
			if(item.startsWith("http")){
				logger.info("StatisticAddress item :{}ua/",item);
				httpaddress.add(item+"ua/");
			}
		}
		if(httpaddress.size() <= 0){
			httpaddress.add(PhoneSystemStatus.getUAURL());
		}
		return httpaddress.toArray(new String[httpaddress.size()]);
	}
	

	/**
	 * Requires a body root element. Positive n and timeout children overwrite the stored front
	 * settings, but this instance keeps the number and timeout it read in its constructor.
	 */
	private void applyResponse(String result) throws VTDNavParserException{
		VTDNavParser parser = new VTDNavParser(result);
		if (parser.isMatch("body")){
			try{
				int n = StringUtils.parseInt(parser.getChildText("n"),0);
				if (n>0){
					PhoneSystemStatus.setValueByKey("front", "number", String.valueOf(n));
				}
				int timeout = StringUtils.parseInt(parser.getChildText("timeout"),0);
				if (timeout>0){
					PhoneSystemStatus.setValueByKey("front", "timeout", String.valueOf(timeout));
				}
				// The list is cleared before the address elements are read, so a reply without any
				// leaves it empty and then throws.
				addresses.clear();
				if (parser.toFirstChild("address")){
					do{
						addresses.add(parser.getText());
					}while(parser.toNext("address"));
				}
			}catch(Exception e){
				throw new VTDNavParserException(e);
			}
			if (addresses.size()<=0){
				throw new VTDNavParserException("Can't parser result without address element");
			}
		}else{
			throw new VTDNavParserException("Can't parser result without body root element");
		}
	}

	@Override
	public void setNum(int num) {
		this.number = num;
	}

	@Override
	public void setServer(String server) {
		this.serverAddress = server;
	}
}
