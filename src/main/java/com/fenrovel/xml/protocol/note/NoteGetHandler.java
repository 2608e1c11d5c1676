/*
 * Requests notes from the server and turns the reply into a NoteDatas list. creatSegment asks
 * either for one note by id or for all notes. parserMethod walks the "items" children, builds one
 * NoteDataItem per "item", hands the list to the protocol callback, and returns whether an items
 * element was found.
 */
package com.fenrovel.xml.protocol.note;

import com.fenrovel.common.data.simple.config.NoteDataItem;
import com.fenrovel.common.data.simple.config.NoteDatas;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.protocol.AbstractProtocol;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.vtd.IParser;

import java.util.List;

public class NoteGetHandler extends AbstractProtocol {
	private static ILogger	logger7	= LoggerFactory.getLogger(NoteGetHandler.class);

	@Override
	protected IPacket creatSegment(IProtocolParameters pp) throws Exception {
		String id = pp.getValueByKey("id");
		IPacket iPacket = new ParallelPacket();
		// A present id, even an empty one, asks for that single item; only a null id asks for all
		// notes.
		if (id != null)	{
			iPacket.appendTag("item");
			iPacket.appendAttribute("id", id);
		} else {
			iPacket.appendTag("all");
		}
		iPacket.closeCurrentTag();
		return iPacket;
	}

	@Override
	protected Object parserMethod(IParser vtd) throws Exception {
		boolean isOk = false;

		IProtocolCallBack callBack = getProtocolCallback();
		// Moves the cursor into "items"; if absent the cursor stays put, so the "error" lookup
		// below runs on the same element.
		if (vtd.toFirstChild("items")) {
			NoteDatas vs = new NoteDatas();
			List<NoteDataItem> items = vs.getNoteDataItemList();
			// An items element with no item children still counts as success and delivers an empty
			// list.
			if(vtd.toFirstChild("item")){
				do {
					NoteDataItem item = new NoteDataItem();
					String id = vtd.getAttribute("id");
					String message = vtd.getAttribute("message");
					// Boolean.valueOf yields true only for "true" in any case; a missing or other
					// value gives false.
					boolean isOfficial = Boolean.valueOf(vtd.getAttribute("isOfficial"));
					// A missing or unparsable time becomes 0.
					long time = StringUtils.parseLong(vtd.getAttribute("time"), 0L);
					item.setId(id);
					item.setMessage(message);
					item.setOfficial(isOfficial);
					item.setTime(time);
					items.add(item);
				} while (vtd.toNext("item"));
			}
			if(callBack!=null){
				callBack.handleSimpleData(vs);
			}
			isOk = true;
		} else {
			if (vtd.toFirstChild("error")) {
				logger7.error("get note failed!,server return 'error' tag");
			} else {
				logger7.warn("server return unknown packet!(item tag not exist) get note failed!");
			}
			if(callBack!=null){
				getProtocolCallback().handleError();
			}
		}
		
		return isOk;
	}

}
