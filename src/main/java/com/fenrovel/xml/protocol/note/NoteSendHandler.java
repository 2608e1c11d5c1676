/*
 * Sends one note message to the server and reads back the id and time the server assigns.
 * parserMethod returns a NoteStubBean on success or null otherwise, and does not call the protocol
 * callback.
 */
package com.fenrovel.xml.protocol.note;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.protocol.AbstractProtocol;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.protocol.bean.note.NoteStubBean;
import com.fenrovel.xml.vtd.IParser;

public class NoteSendHandler extends AbstractProtocol {
	private static ILogger	logger8	= LoggerFactory.getLogger(NoteSendHandler.class);

	@Override
	protected IPacket creatSegment(IProtocolParameters pp) throws Exception {
		String message =  pp.getValueByKey("message");
		IPacket iPacket = new ParallelPacket();
		iPacket.appendTag("item");
		// The message is passed as given, so a null parameter goes straight to appendAttribute.
		iPacket.appendAttribute("message", message);
		iPacket.closeCurrentTag();
		return iPacket;
	}

	@Override
	protected Object parserMethod(IParser vtd) throws Exception {
		NoteStubBean bean = null;
		if (vtd.toFirstChild("item")) {
			bean = new NoteStubBean();
			String id = vtd.getAttribute("id");
			String time = vtd.getAttribute("time");
			// Both attributes must be present; if either is missing the bean is dropped and null
			// returned.
			if(id!=null&&time!=null){
				bean.setId(id);
				bean.setTime(time);
			}else{
				logger8.warn("server return unknown packet! send note failed!");
				bean = null;
			}
			
		} else if (vtd.toFirstChild("error")) {
			logger8.error("send note failed!,server return 'error' tag");
		} else {
			logger8.warn("server return unknown packet!(item tag not exist) send note failed!");
		}
		
		return bean;
	}

}
