/*
 * Stores and looks up parsed wallpaper source records in the document provider under several
 * collections: "wallpaper" keyed by id plus language, "wallpaper_item" keyed by bare id, and
 * "wallpaper_saved_config" / "wallpaper_saved_resources" for saved copies. The hash-file entry
 * point reads a local XML file, parses it, stamps the hash, stores it per language and then writes
 * a saved copy without overriding one that exists. Reads fall back from the current language to
 * en_US and then to "wallpaper_item". Deletes write null to these keys.
 */
package com.fenrovel.component;

import com.fenrovel.common.data.simple.DataHelper;
import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.Cross;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.ProviderFactory;

public class WallpaperXmlParser implements Cross {
  public static WallpaperSourceData saveWallpaperSourceDataFromHashFile(String localPath, String hash, String resolution)
      throws Exception {
    // The stored path is relative and is resolved to a full local path before reading.
    String fullpath = PathUtils.getLocalPath(localPath);
    byte[] fileByte = FileUtils.readBytesFile(fullpath);
    WallpaperSourceData wpsdtmp = null;
    // When the file cannot be read, nothing is stored and null is returned.
    if (fileByte != null) {
      // The bytes are decoded with the platform default charset before being handed to the XML
      // parser.
      wpsdtmp = (WallpaperSourceData) DataHelper.getHelper().parserXML(new String(fileByte));
      wpsdtmp.setHash(hash);
      saveWallpaperSourceData(wpsdtmp, resolution);
      // Passing false means an existing saved copy with a non-empty item id is kept as it is.
      writeSavedData(wpsdtmp, false);
    }
    return wpsdtmp;
  }

  /**
   * The en_US key is written only when it is absent, so it serves as a fallback. The
   * current-language key is always written. Example: id "w1" with language "ko_KR" seeds
   * "w1_en_US" if missing, then writes "w1_ko_KR". Only the second write decides the result. The
   * resolution is only logged.
   */
  public static boolean saveWallpaperSourceData(WallpaperSourceData wpsTmp, String resolution)
      throws Exception {
    LoggerFactory.getLogger(WallpaperXmlParser.class).info("saveWallpaperSourceData resolution:{}",
        resolution);
    String ila = ApplicationStatus.getInstance().getLangugeType();
    SimpleData dd =
        ProviderFactory.getDocumentProvider().getDocumentData("wallpaper",
            wpsTmp.getId() + "_" + "en_US");
    if (dd == null) {
      ProviderFactory.getDocumentProvider().putDocumentData("wallpaper",
          wpsTmp.getId() + "_" + "en_US", wpsTmp);
    }
    return ProviderFactory.getDocumentProvider().putDocumentData("wallpaper",
        wpsTmp.getId() + "_" + ila, wpsTmp);
  }

  public static WallpaperSourceData getWallpaperSourceData(String wallpaperSourceDataId) {
    String ila = ApplicationStatus.getInstance().getLangugeType();
    SimpleData dd =
        ProviderFactory.getDocumentProvider().getDocumentData("wallpaper",
            wallpaperSourceDataId + "_" + ila);

    if (dd == null) {
      dd =
          ProviderFactory.getDocumentProvider().getDocumentData("wallpaper",
              wallpaperSourceDataId + "_" + "en_US");
      if (dd == null) {
        dd =
            ProviderFactory.getDocumentProvider().getDocumentData("wallpaper_item",
                wallpaperSourceDataId);
      }
    }

    // A record stored under one of these keys that is not a WallpaperSourceData yields null.
    if (dd != null && dd instanceof WallpaperSourceData) {
      return (WallpaperSourceData) dd;
    }
    return null;
  }

  /**
   * Only the current-language key and the en_US key are cleared, so entries stored under other
   * languages stay.
   */
  public static void deleteWallpaperSourceData(String id) {
    ProviderFactory.getDocumentProvider().putDocumentData("wallpaper_saved_config", id, null);
    ProviderFactory.getDocumentProvider().putDocumentData("wallpaper_saved_resources", id, null);

    String ila = ApplicationStatus.getInstance().getLangugeType();
    ProviderFactory.getDocumentProvider().putDocumentData("wallpaper",
        id + "_" + ila, null);
    ProviderFactory.getDocumentProvider().putDocumentData("wallpaper",
        id + "_" + "en_US", null);

    ProviderFactory.getDocumentProvider().putDocumentData("wallpaper_item", id, null);
  }

  public static WallpaperSourceData readSavedData(String id) {
    WallpaperSourceData data =
        (WallpaperSourceData) ProviderFactory.getDocumentProvider().getDocumentData(
            "wallpaper_saved_config", id);
    // The config copy takes precedence; the resources copy is consulted only when no config copy
    // is stored.
    if (data == null) {
      data =
          (WallpaperSourceData) ProviderFactory.getDocumentProvider().getDocumentData(
              "wallpaper_saved_resources", id);
    }
    return data;
  }

  public static boolean writeSavedData(WallpaperSourceData wpsTmp, boolean override) {
    WallpaperSourceData oldwpsd = readSavedData(wpsTmp.getId());
    // Writes when forced, when nothing is saved yet, or when the saved copy's item id is empty;
    // otherwise returns false without writing.
    if (override
        || oldwpsd == null
        || StringUtils.isEmpty(oldwpsd.getItemData().getId())) {
      return ProviderFactory.getDocumentProvider().putDocumentData("wallpaper_saved_config",
          wpsTmp.getId(), wpsTmp);
    }
    return false;
  }

  public static boolean writeSaveTempData(WallpaperSourceData wpsTmp) {
    // The "temp-" prefix keeps the temporary copy in the same collection under a different key, so
    // readSavedData with the plain id never returns it.
    return ProviderFactory.getDocumentProvider().putDocumentData("wallpaper_saved_config",
        "temp-" + wpsTmp.getId(), wpsTmp);
  }

  public static WallpaperSourceData readSaveTempData(String id) {
    return (WallpaperSourceData) ProviderFactory.getDocumentProvider().getDocumentData(
        "wallpaper_saved_config", "temp-" + id);
  }

  public static boolean deleteSavedData(String id) {

    ProviderFactory.getDocumentProvider().putDocumentData("wallpaper_saved_resources", id, null);
    // The result reflects only the config removal, not the resources removal.
    return ProviderFactory.getDocumentProvider().putDocumentData("wallpaper_saved_config", id, null);
  }
}
