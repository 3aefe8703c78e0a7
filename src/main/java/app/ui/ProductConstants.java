/*
 * Central table for material categories and their storage layout. Category ids map to names
 * through a lazily built SparseArray, and three tool category names map to ProductType through a
 * lazily built HashMap. Both tables are built on the first lookup. The path helpers compose
 * directories under StorageUtils.getBaseDirectory() from type.getPath(), and free and paid
 * variants differ by the CHARGE_SUFFIX part. loadProducts reads each config file in a type's paid
 * config directory, builds a ProductInformation from its text, keeps it only when isItemAvailable
 * passes, and returns the sorted list.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pritenia.photo.material.model.ProductInformation;
import com.pritenia.photo.material.utils.ProductType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Category id/name table and on-disk paths for material items under StorageUtils.getBaseDirectory().
 */
public class ProductConstants {
    /**
     * Inserted between the type path and the _img or _conf suffix to name the paid-material
     * directories.
     */
    public static final String CHARGE_SUFFIX = ".charge";
    private static final String TAG = "ProductConstant";
    public static final int ID_RECOMMEND = 39;
    public static final String CATEGORY_RECOMMAND = "recommand";
    public static final int ID_PICKS = 1111;
    public static final String CATEGORY_PICKS = "picks";
    public static final int ID_ALL = 37;
    public static final String CATEGORY_ALL = "all";
    public static final int ID_ACCESSORY = 1;
    public static final String CATEGORY_ACCESSORY = "accessory";
    public static final int ID_TEXT = 3;
    public static final String TEXT = "text";
    public static final int ID_STICKER = 5;
    public static final String CATEGORY_STICKER = "sticker";
    public static final int ID_PURCHASED_DECORATION = 45;
    public static final String CATEGORY_PURCHASED_DECORATION = "purchased_decoration";

    public static final int ID_HOT = 6;
    public static final String CATEGORY_HOT = "hot";

    public static final int ID_JIGSAW_BG = 11;
    public static final String CATEGORY_JIGSAW_BG = "jigsaw_bg";

    public static final int ID_JIGSAW_FRAME = 13;
    public static final String CATEGORY_JIGSAW_FRAME = "jigsaw_frame";

    public static final int ID_JIGSAW_POSTER = 23;
    public static final String CATEGORY_JIGSAW_POSTER = "jigsaw_poster";

    public static final int ID_COLLAGE_FREE = 25;
    public static final String CATEGORY_COLLAGE_FREE = "collage_free";

    public static final int ID_COLLAGE_SIMPLE = 51;
    public static final String CATEGORY_COLLAGE_SIMPLE = "collage_simple";

    public static final int ID_COLLAGE_SIMPLE11 = 56;
    public static final String CATEGORY_COLLAGE_SIMPLE11 = "collage_simple11";

    public static final int ID_COLLAGE_SIMPLE34 = 55;
    public static final String CATEGORY_COLLAGE_SIMPLE34 = "collage_simple34";

    public static final int ID_JIGSAW_STICKER = 52;
    public static final String CATEGORY_JIGSAW_STICKER = "jigsaw_sticker";

    public static final int ID_COLLAGE_JOINT = 53;
    public static final String CATEGORY_COLLAGE_JOINT = "collage_joint";

    public static final int ID_COLLAGE_CLASSIC = 54;
    public static final String CATEGORY_COLLAGE_CLASSIC = "collage_classic";

    public static final int ID_NB_MV = 41;
    public static final String CATEGORY_NB_MV = "nb_mv";

    public static final int ID_NB_KTV = 42;
    public static final String CATEGORY_NB_KTV = "nb_ktv";

    public static final int ID_NB_NEWS = 43;
    public static final String CATEGORY_NB_NEWS = "nb_news";

    public static final int ID_FRAME_N = 7;
    public static final String CATEGORY_FRAME_N = "frame_n";

    public static final int ID_FRAME_HV = 9;
    public static final String CATEGORY_FRAME_HV = "frame_hv";

    public static final int ID_BUBBLE = 61;
    public static final String CATEGORY_BUBBLE = "bubble";

    public static final int ID_MOSAIC = 71;
    public static final String CATEGORY_MOSAIC = "mosaic";

    public static final int ID_SCRAWL = 81;
    public static final String CATEGORY_SCRAWL = "scrawl";

    public static final int ID_EFFECT_PORTRAIT = 91;
    public static final String CATEGORY_EFFECT_PORTRAIT = "effect_portrait";
    public static final int ID_EFFECT_CLASSIC = 92;
    public static final String CATEGORY_EFFECT_CLASSIC = "effect_classic";
    public static final int ID_EFFECT_SCENE = 93;
    public static final String CATEGORY_EFFECT_SCENE = "effect_scene";
    public static final int ID_EFFECT_ART = 94;
    public static final String CATEGORY_EFFECT_ART = "effect_art";

    public static final int ID_MAKEUP_FESTIVAL = 111;
    public static final int ID_MAKEUP_MOVIE = 112;
    public static final int ID_MAKEUP_CARTOON = 113;
    public static final int ID_MAKEUP_OTHERS = 114;

    public static final String CATEGORY_MAKEUP_FESTIVAL = "makeup_festival";
    public static final String CATEGORY_MAKEUP_MOVIE = "makeup_movie";
    public static final String CATEGORY_MAKEUP_CARTOON = "makeup_cartoon";
    public static final String CATEGORY_MAKEUP_OTHERS = "makeup_others";


    public static final String CATEGORY_RECENT = "recent";
    public static final String CATEGORY_REMOVER_PEN = "remover_pen";
    public static final String CATEGORY_CLONE_STAMP = "clone_stamp";
    public static final String CATEGORY_WATER_REFLEX = "water_reflex";

    /**
     * Keyed by category id. It is filled once by initIdNameMap and read by both the name and id
     * lookups. Every name in it is distinct, so a reverse scan finds at most one id.
     */
    private static SparseArray<String> idToNameMap;
    /**
     * Only the three tool categories have an entry; any other name looks up to null.
     */
    private static Map<String, ProductType> productTypeMap;

    /**
     * Idempotent: the null check makes repeat calls no-ops, so callers may invoke it before every
     * read.
     */
    private static void initIdNameMap() {
        if (idToNameMap != null) {
            return;
        }
        idToNameMap = new SparseArray<>();
        idToNameMap.put(ID_RECOMMEND, CATEGORY_RECOMMAND);
        idToNameMap.put(ID_PICKS, CATEGORY_PICKS);
        idToNameMap.put(ID_ALL, CATEGORY_ALL);
        idToNameMap.put(ID_ACCESSORY, CATEGORY_ACCESSORY);
        idToNameMap.put(ID_STICKER, CATEGORY_STICKER);
        idToNameMap.put(ID_PURCHASED_DECORATION, CATEGORY_PURCHASED_DECORATION);
        idToNameMap.put(ID_TEXT, TEXT);
        idToNameMap.put(ID_HOT, CATEGORY_HOT);
        idToNameMap.put(ID_JIGSAW_BG, CATEGORY_JIGSAW_BG);
        idToNameMap.put(ID_JIGSAW_FRAME, CATEGORY_JIGSAW_FRAME);
        idToNameMap.put(ID_JIGSAW_POSTER, CATEGORY_JIGSAW_POSTER);
        idToNameMap.put(ID_COLLAGE_FREE, CATEGORY_COLLAGE_FREE);
        idToNameMap.put(ID_COLLAGE_SIMPLE, CATEGORY_COLLAGE_SIMPLE);
        idToNameMap.put(ID_COLLAGE_SIMPLE11, CATEGORY_COLLAGE_SIMPLE11);
        idToNameMap.put(ID_COLLAGE_SIMPLE34, CATEGORY_COLLAGE_SIMPLE34);
        idToNameMap.put(ID_JIGSAW_STICKER, CATEGORY_JIGSAW_STICKER);
        idToNameMap.put(ID_COLLAGE_JOINT, CATEGORY_COLLAGE_JOINT);
        idToNameMap.put(ID_COLLAGE_CLASSIC, CATEGORY_COLLAGE_CLASSIC);
        idToNameMap.put(ID_NB_MV, CATEGORY_NB_MV);
        idToNameMap.put(ID_NB_KTV, CATEGORY_NB_KTV);
        idToNameMap.put(ID_NB_NEWS, CATEGORY_NB_NEWS);
        idToNameMap.put(ID_FRAME_N, CATEGORY_FRAME_N);
        idToNameMap.put(ID_FRAME_HV, CATEGORY_FRAME_HV);
        idToNameMap.put(ID_BUBBLE, CATEGORY_BUBBLE);
        idToNameMap.put(ID_MOSAIC, CATEGORY_MOSAIC);
        idToNameMap.put(ID_SCRAWL, CATEGORY_SCRAWL);
        idToNameMap.put(ID_EFFECT_PORTRAIT, CATEGORY_EFFECT_PORTRAIT);
        idToNameMap.put(ID_EFFECT_CLASSIC, CATEGORY_EFFECT_CLASSIC);
        idToNameMap.put(ID_EFFECT_SCENE, CATEGORY_EFFECT_SCENE);
        idToNameMap.put(ID_EFFECT_ART, CATEGORY_EFFECT_ART);

        idToNameMap.put(ID_MAKEUP_FESTIVAL, CATEGORY_MAKEUP_FESTIVAL);
        idToNameMap.put(ID_MAKEUP_MOVIE, CATEGORY_MAKEUP_MOVIE);
        idToNameMap.put(ID_MAKEUP_CARTOON, CATEGORY_MAKEUP_CARTOON);
        idToNameMap.put(ID_MAKEUP_OTHERS, CATEGORY_MAKEUP_OTHERS);
    }

    /**
     * Same lazy, idempotent build as initIdNameMap, for the name-to-type table.
     */
    private static void initTypeMap() {
        if (productTypeMap != null) {
            return;
        }
        productTypeMap = new HashMap<>();
        productTypeMap.put(CATEGORY_REMOVER_PEN, ProductType.REMOVER_PEN);
        productTypeMap.put(CATEGORY_CLONE_STAMP, ProductType.CLONE_STAMP);
        productTypeMap.put(CATEGORY_WATER_REFLEX, ProductType.WATER_REFLEX);
    }

    /**
     * Reverse lookup by a linear scan of the SparseArray values. Null, empty and unknown names all
     * fall back to ID_ACCESSORY, so "mosaic" gives 71 while "xyz" gives 1. The result alone cannot
     * tell an unknown name from "accessory".
     */
    public static int getIdByName(String categoryName) {
        if (TextUtils.isEmpty(categoryName)) {
            return ID_ACCESSORY;
        }
        if (idToNameMap == null) {
            initIdNameMap();
        }
        int id = ID_ACCESSORY;
        for (int index = 0; index < idToNameMap.size(); index++) {
            if (idToNameMap.valueAt(index).equals(categoryName)) {
                id = idToNameMap.keyAt(index);
                break;
            }
        }
        return id;
    }

    /**
     * Returns null for an id that is not in the table, such as 2.
     */
    public static String getNameById(int categoryId) {
        if (idToNameMap == null) {
            initIdNameMap();
        }
        return idToNameMap.get(categoryId);
    }

    /**
     * Plain HashMap lookup, so a null name also yields null.
     */
    public static ProductType getTypeByName(String categoryName) {
        if (productTypeMap == null) {
            initTypeMap();
        }
        return productTypeMap.get(categoryName);
    }

    /**
     * Chains id to name to type. A type comes back only when the id's name is one of the keys of
     * productTypeMap. Otherwise the result is null, including for an unmapped id whose name is
     * null.
     */
    public static ProductType getTypeById(int categoryId) {
        if (productTypeMap == null) {
            initTypeMap();
        }
        return getTypeByName(getNameById(categoryId));
    }

    public static String getTypeDirectory(ProductType type, boolean isFree) {
        // Builds the type root as base + P + "/", where P is type.getPath(). The per-item
        // directories below are built on it.
        return StorageUtils.getBaseDirectory() + type.getPath() + "/";
    }

    public static String getTypeDirectory(ProductType type) {
        return getTypeDirectory(type, true);
    }

    /**
     * Adds the numeric id as a folder, so id 7 gives base + P + "/7/".
     */
    public static String getItemDirectory(ProductType type, int id) {
        return getTypeDirectory(type) + id + "/";
    }

    /**
     * 获取免费素材的图片目录路径
     */
    @Deprecated
    public static String getImageDirectoryLegacy(ProductType type) {
        return getImageDirectory(type, true);
    }

    /**
     * 获取图片目录路径
     */
    public static String getImageDirectory(ProductType type, boolean isFree) {
        // Free and paid images live in sibling directories: base + P + "_img/" versus base + P +
        // ".charge_img/".
        String path;
        if (isFree) {
            path = StorageUtils.getBaseDirectory() + type.getPath() + "_img/";
        } else {
            path = StorageUtils.getBaseDirectory() + type.getPath() + ".charge_img/";
        }
        return path;
    }

    /**
     * 获取配置目录路径
     */
    public static String getConfigDirectory(ProductType type, boolean isFree) {
        // Same split as the image directories: base + P + "_conf/" for free material and base + P
        // + ".charge_conf/" for paid.
        String path;
        if (isFree) {
            path = StorageUtils.getBaseDirectory() + type.getPath() + "_conf/";
        } else {
            path = StorageUtils.getBaseDirectory() + type.getPath() + ".charge_conf/";
        }
        return path;
    }

    /**
     * 获取免费素材的配置目录路径
     */
    public static String getConfigDirectory (ProductType type) {
        return getConfigDirectory(type, true);
    }

    /**
     * Config file of one product: its type's free or paid config directory plus its product id. A
     * paid product 12 gives base + P + ".charge_conf/12", the same file isItemAvailable checks.
     */
    public static String getProductConfigPath(ProductInformation product) {
        String path = getConfigDirectory(product.mProductType, product.mIsFree);
        path += product.mProductId;
        return path;
    }

    /**
     * Nests a second id folder, so id 7 gives base + P + "/7/7/". This is the per-image config
     * folder that isItemAvailable matches against.
     */
    public static String getItemConfigDirectory(ProductType type, int id) {
        return getItemDirectory(type, id) + id + "/";
    }

    /**
     * Sibling of the item config folder: id 7 gives base + P + "/7/7_img/".
     */
    public static String getItemImageDirectory(ProductType type, int id) {
        return getItemDirectory(type, id) + id + "_img/";
    }

    /**
     * A positive icon number is appended, so icon 2 gives .../7/icon2, while 0 or a negative value
     * gives plain .../7/icon.
     */
    public static String getItemIconPath(ProductType type, int id, int icon) {
        if (icon > 0) {
            return getItemDirectory(type, id) + "icon" + icon;
        } else {
            return getItemDirectory(type, id) + "icon";
        }
    }

    /**
     * Unlike getItemIconPath, the number is always appended, so icon 0 gives .../7/thumb0.
     */
    public static String getItemThumbPath(ProductType type, int id, int icon) {
        return getItemDirectory(type, id) + "thumb" + icon;
    }

    public static String getItemPath(ProductType type, int id) {
        // No trailing slash: id 7 gives base + P + "/7", which getItemPreviewPath extends to base
        // + P + "/7_preview".
        return getTypeDirectory(type) + id;
    }

    public static String getImagePath(ProductType type, boolean isFree, int modified) {
        // Appends the number straight after the image directory, so 5 gives base + P + "_img/5"
        // for free material.
        return getImageDirectory(type, isFree) + modified;
    }

    public static String getItemPreviewPath(ProductType type, int id) {
        return getItemPath(type, id) + "_preview";
    }

    /**
     * Returns null when the file is missing or reading fails. Each line is re-terminated with a
     * newline, so a file of lines a and b with CRLF endings comes back as a, newline, b, newline,
     * and an empty file comes back as an empty string. Bytes are decoded with the platform default
     * charset.
     */
    public static String readFileToString(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            try {
                StringBuilder out = new StringBuilder();
                InputStream dstIs = new FileInputStream(filePath);
                BufferedReader reader = new BufferedReader(new InputStreamReader(dstIs));
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line).append('\n');
                }
                dstIs.close();
                return out.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Closes the passed stream after a successful read, so callers cannot reuse it. Returns null
     * for a null stream or on an I/O failure. Line endings are normalized as in readFileToString.
     */
    public static String readStreamToString(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            StringBuilder out = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
            inputStream.close();
            return out.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化可用Products信息
     */
    public static List<ProductInformation> loadProducts(Context context, ProductType type) {
        List<ProductInformation> products = new ArrayList<ProductInformation>();

        // Only the paid config directory of the given type is scanned, and the single-element
        // array makes the outer loop run exactly once.
        ProductType[] filterTypes = {type};
        for (ProductType itemType : filterTypes) {
            File file = new File(getConfigDirectory(itemType, false));
            // listFiles returns null when the directory is missing or unreadable, which leaves
            // configList null and the result empty.
            File[] configFiles = file.listFiles();
            Iterator<File> configIterator;
            List<File> configList = null;
            if (configFiles != null && configFiles.length > 0) {
                configList = Arrays.asList(configFiles);
            }

            if (configList != null && configList.size() != 0) {
                configIterator = configList.iterator();
                while (configIterator.hasNext()) {
                    File configFile = configIterator.next();
                    String filePath = configFile.getPath();
                    file = new File(filePath);
                    if (file.exists()) {
                        try {
                            StringBuilder out = new StringBuilder();
                            InputStream dstIs = new FileInputStream(filePath);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(dstIs));
                            String line;
                            while ((line = reader.readLine()) != null) {
                                out.append(line).append('\n');
                            }
                            dstIs.close();

                            // The whole file text is handed to the ProductInformation constructor.
                            // The paid flag, download state, timestamp and type are then set
                            // explicitly, whatever the file holds.
                            ProductInformation product = new ProductInformation(out.toString(), true, context);
                            product.mIsFree = false;
                            product.mState = ProductInformation.ProductState.DOWNLOAD_SUCCESS;
                            product.mLastModified = configFile.lastModified();
                            product.mProductType = itemType;
                            // Checked against the paid directories because mIsFree was just set to
                            // false. This call may delete stray images of the item.
                            if (isItemAvailable(product.mProductType, product.mProductId, product.mIsFree)) {
                                products.add(product);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Orders the list by ProductInformation's own Comparable ordering.
        sort(products);
        return products;
    }

    public static void sort(List<ProductInformation> products) {
        Collections.sort(products);
    }

    /**
     * 判断素材是否可用，并删除缺少配置的图片
     */
    public static boolean isItemAvailable(ProductType type, int id, boolean isFree) {
        // The id -4 is accepted without any disk check.
        if (id == -4) {
            return true;
        }
        // An item needs its config file at its config directory + id. Without that file the result
        // is false and no images are touched.
        File configFile = new File(getConfigDirectory(type, isFree) + id);
        if (configFile.exists()) {
            String itemConf = getItemConfigDirectory(type, id);
            String itemImg = getItemImageDirectory(type, id);
            // Null when the image folder is missing, which gives false.
            File[] files = new File(itemImg).listFiles();

            if (files != null) {
                // Scans images in listFiles order, which is unspecified. The first image with a
                // same-named file in the item config folder ends the scan with true, and each
                // image without one met before it is deleted. With images a and b, a config
                // holding only b, and a listed first, a is deleted and then true is returned. If
                // no image matches, every image is deleted and the result is false.
                for (File img : files) {
                    File conFile = new File(itemConf + img.getName());
                    if (conFile.exists()) {
                        return true;
                    } else {
                        img.delete();
                    }
                }
            }
        }
        return false;
    }
}
