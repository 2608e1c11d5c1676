package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.parent.AbstractKnownData;

/**
 * A data item shown with a thumbnail in the wallpaper lists. Holds no DataField fields: only those
 * declared in the concrete class are mapped.
 */
public abstract class AbstractThumnailWrapper extends AbstractKnownData {

	public abstract String getId();

	public abstract FileData getThumbnail();

}
