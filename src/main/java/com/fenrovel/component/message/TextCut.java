/*
 * Splits a text at start and end markers, in order of appearance. Each literal run goes to
 * handlerText, and each marked section's inner text goes to handlerCut together with the position
 * of its closing marker.
 */
package com.fenrovel.component.message;

class TextCut {
    static void cut(String text,String start,String end,TextHandler handler){
        int index_from = text.indexOf(start);
        if(index_from == -1){
            handler.handlerText(text);
        }else{
            int index_end = 0;
            while((index_from = text.indexOf(start, index_end)) != -1){
                handler.handlerText(text.substring(index_end, index_from));
                index_end = text.indexOf(end, index_from);
                if(index_end == -1){
                    // A start marker with no end marker is passed on, with the rest of the text,
                    // as literal text.
                    handler.handlerText(text.substring(index_from));
                    break;
                }
                String key_param = text.substring(start.length() + index_from , index_end);
                handler.handlerCut(key_param,index_end);
                index_end ++ ;
            }
            // After that break index_from is not -1, so the tail is not appended a second time.
            if(index_from == -1){
                handler.handlerText(text.substring(index_end));
            }
        }
    }
}
