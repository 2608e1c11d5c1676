/*
 * Maps the device's product name to one product constant and derives behaviour from it.
 * getSystemProduct resolves the constant once and caches it in a static field. isEnable, the
 * folder name and the feature checks all switch on that cached value.
 */
package com.fenrovel.component;

import com.fenrovel.common.phone.util.PhoneSystemStatus;

public enum Product {
    pet("android-2.1-pet"), wallpaper("android-wallpaper"),la("android-la-wallpaper"),
    micromax("android-micromax-wallpaper"),unicom_demo("android-unicom-demo"),
    lenovo("android-lenovo-wallpaper"),telecom("android-telecom-wallpaper"),
    vivo("android-vivo-wallpaper"),samsung("android-samsung-wallpaper"),
    zte("android-zte-wallpaper"),gionee("android-gionee-wallpaper"),
    mobiistar("android-mobiistar-wallpaper"),huawei("android-huawei-wallpaper"),
    ztetd("android-ztetd-wallpaper"),
    coco("android-coco-wallpaper"),coco3d("android-coco3d-wallpaper"),
    sprint("android-sprint-wallpaper");

    private final String productName;

    /**
     * Filled lazily by getSystemProduct and never reset, so the product is fixed for the life of
     * the process.
     */
    private static Product systemProduct;

    private Product(String productName) {
        this.productName = productName;
    }

    /**
     * True for exactly one constant: the one the device resolved to.
     */
    public boolean isEnable() {
        return this == getSystemProduct();
    }

    public static String getHideFolderName() {
        switch (getSystemProduct()) {
            case pet:
                // Only pet uses the plain folder name.
                return ".selrorix/";
            default:
                // systemProduct is already set by the switch call. The enum name is used, so la
                // gives ".selrorix_la/".
                return ".selrorix_" + systemProduct.name() + "/";
        }
    }

    public static boolean isErrorNotice() {
        switch (getSystemProduct()) {
            case pet:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for pet and two other products; every other product returns false.
     */
    public static boolean isShareOpen() {
        switch (getSystemProduct()) {
        case pet:
        case samsung:
        case mobiistar:
            return true;
        default:
            return false;
        }
    }

    private static Product getProductByName(String productName) {
        // Each constant's product name is checked in turn. A name that matches none of them, null
        // included, falls back to pet.
        return wallpaper.productName.equals(productName) ? wallpaper : la.productName.equals(productName)? la:micromax.productName.equals(productName)? micromax :
            unicom_demo.productName.equals(productName)? unicom_demo:lenovo.productName.equals(productName)?lenovo: telecom.productName.equals(productName)? telecom:
                vivo.productName.equals(productName)? vivo : samsung.productName.equals(productName)? samsung: zte.productName.equals(productName)? zte: gionee.productName.equals(productName) ? gionee:
                    huawei.productName.equals(productName)? huawei : mobiistar.productName.equals(productName)? mobiistar: ztetd.productName.equals(productName)? ztetd:coco.productName.equals(productName)? coco:sprint.productName.equals(productName)? sprint :coco3d.productName.equals(productName) ? coco3d :pet;
    }

    public static Product getSystemProduct() {
        if (systemProduct == null) {
            // Resolved on the first call. Later calls return the cached constant even if the
            // reported product name changes.
            systemProduct = getProductByName(PhoneSystemStatus.getProductName());
        }
        return systemProduct;

    }
}
