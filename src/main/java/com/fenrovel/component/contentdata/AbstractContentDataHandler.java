/*
 * Keeps content records for one content type in two places. An index row in the content database
 * holds id, enabled, sequence, timing and type, and is used by the read/exist queries. The full
 * record is kept in the document provider under "content" with key "<type>_<id>". Each query
 * fetches database rows, then rebuilds every record from the document store and copies the row's
 * status onto it. Rows without a stored document are dropped from the results. Subclasses only
 * supply getContentType, which ties both stores together.
 */
package com.fenrovel.component.contentdata;

import android.content.Context;

import com.fenrovel.common.data.simple.local.AbstractContentData;
import com.fenrovel.common.data.simple.local.ContentDBData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.database.table.ContentDatabase;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractContentDataHandler<T extends AbstractContentData> {

  private ILogger log = LoggerFactory.getLogger(getClass());

  /**
   * The context argument is not used; the database always comes from the provider.
   */
  private ContentDatabase getDatabase(Context context) {
    return ProviderFactory.getDBProvider().getContentDatabase();
  }

  /**
   * The database row's status overrides whatever status was stored with the document. Returns null
   * when no document exists for that id.
   */
  T buildData(AbstractContentData data) {
    T result = (T) readFromFile(data.getId());
    if (result != null) {
      result.setStatus(data.getStatus());
    }
    return result;
  }

  /**
   * Returns null when the query returns null or anything throws, and an empty list when no rows
   * match. The two methods below follow the same pattern with a different query.
   */
  List<T> getNotReaded(Context context) {
    try {
      List<ContentDBData> cdatas = getDatabase(context).queryNotReaded(getContentType());
      if (cdatas != null) {
        List<T> result = new ArrayList(cdatas.size());
        T temp = null;
        for (ContentDBData cdata : cdatas) {
          temp = buildData(cdata);
          if (temp != null) {
            result.add(temp);
          }
        }
        return result;
      }
    } catch (Exception e) {
      log.error("", e);
    }
    return null;
  }

  List<T> getNotExists(Context context) {
    try {
      List<ContentDBData> cdatas = getDatabase(context).queryNotExist(getContentType());
      if (cdatas != null) {
        List<T> result = new ArrayList(cdatas.size());
        T temp = null;
        for (ContentDBData cdata : cdatas) {
          temp = buildData(cdata);
          if (temp != null) {
            result.add(temp);
          }
        }
        return result;
      }
    } catch (Exception e) {
      log.error("", e);
    }
    return null;
  }

  List<T> getAllExists(Context context) {
    try {
      List<ContentDBData> cdatas = getDatabase(context).queryAllExist(getContentType());
      if (cdatas != null) {
        List<T> result = new ArrayList(cdatas.size());
        T temp = null;
        for (ContentDBData cdata : cdatas) {
          temp = buildData(cdata);
          if (temp != null) {
            result.add(temp);
          }
        }
        return result;
      }
    } catch (Exception e) {
      log.error("", e);
    }
    return null;
  }

  /**
   * Unlike the list queries, exceptions from the database propagate to the caller here.
   */
  T queryById(Context context, String id) {
    ContentDBData cdata = getDatabase(context).queryById(getContentType(), id);
    T result = null;
    if (cdata != null) {
      result = buildData(cdata);
    }
    return result;
  }

  /**
   * True only means the database call did not throw.
   */
  boolean markReaded(Context context, String id) {
    try {
      getDatabase(context).markReaded(id, getContentType());
      return true;
    } catch (Exception e) {
      log.error("", e);
    }
    return false;
  }

  boolean markExist(Context context, String id) {
    try {
      getDatabase(context).markExist(id, getContentType());
      return true;
    } catch (Exception e) {
      log.error("", e);
    }
    return false;
  }

  /**
   * The index row is upserted first and the document written after it. The row's content type is
   * always this handler's type, whatever the data carries.
   */
  void save(Context context, AbstractContentData data) {
    ContentDBData cdata = new ContentDBData();
    cdata.setId(data.getId());
    cdata.setEnabled(data.getEnabled());
    cdata.setSequence(data.getSequence());
    cdata.setTime_start(data.getTime_start());
    cdata.setTime_end(data.getTime_end());
    cdata.setTime_type(data.getTime_type());
    cdata.setContent_type(getContentType());
    getDatabase(context).updateOrInsert(cdata);
    saveToFile(data);
  }

  private void saveToFile(AbstractContentData data) {
    // Example: type "advertise" and id "42" give the key "advertise_42", which readFromFile
    // rebuilds the same way.
    ProviderFactory.getDocumentProvider().putDocumentData(
        "content", getContentType() + "_" + data.getId(), data);
  }

  private T readFromFile(String id) {
    return (T) ProviderFactory.getDocumentProvider().getDocumentData("content",
        getContentType() + "_" + id);
  }

  protected abstract String getContentType();

}
