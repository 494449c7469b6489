/*
 * Models a gift entry with many fields, several of which serve double duty: the key, state,
 * surplus, gift type, result code, obtain state, retry count and retry interval accessors read or
 * write fields that also have their own names, such as url, version, screenshot, flag, code, size,
 * rank and position. Data arrives through the instance setters, the static assign helpers,
 * parseNames for a JSON list of names and parseSortInfo for a sort string. It leaves through the
 * getters, toJson and writeToParcel, whose fixed field order CREATOR must follow. Equality and
 * hashing both rest on the id alone.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.GiftInfoParcelCreator;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * 礼包
 */
public class GiftInfo implements Parcelable {

    /**
     * level, like free, hot, hasGift, images, count, timestamp, endTime and read, is not written
     * by writeToParcel.
     */
    private int level;
    private String id;
    private String name;
    private String iconUrl;
    private String title;
    private String subtitle;
    private String packageName;
    /**
     * version holds the state text read by getState, so setVersion and setState overwrite each
     * other.
     */
    private String version;
    /**
     * code is shared with the result code accessors, so setResultCode and setCode overwrite each
     * other.
     */
    private int code;
    private long time;

    /**
     * url holds the key read by getKey, so setUrl and setKey replace each other.
     */
    private String url;
    private String imageUrl;
    private String tip;
    private String description;
    /**
     * flag is shared with the gift type accessors; setFlag and setGiftType write the same value.
     */
    private int flag;
    private boolean free = false;
    private boolean hot = false;
    /**
     * rank is also the retry counter written by setRequestCount, and position is the retry
     * interval written by setRequestInterval; getRank and getPosition read them back.
     */
    private int rank;
    private int position = 0;
    /**
     * size is also where setObtainState stores the state after a claim, so getSize returns that
     * state once it has been set.
     */
    private int size;
    private String extraInfo;

    private int price;// 礼包价格
    private int stock;// 礼包拥有数量
    /**
     * writeToParcel writes this raw list with writeStringList, which expects String elements;
     * parseNames fills it with strings.
     */
    private List names;
    private String desc;
    private String detailUrl;// 礼包详情的连接地址
    private long startTime = -1;
    private int discount;// 折扣
    private String summary;

    private boolean hasGift = false;

    private String category;
    private String categoryName;
    private String author;
    private String signature;
    /**
     * screenshot holds the surplus read by getSurplus.
     */
    private String screenshot;
    private String thumb;
    private List images;// 示例图片
    private int count;
    private int sortOrder = -1; // 排序id
    private int sortType = 0;// 排序类型
    /**
     * Integer.MAX_VALUE is the no-limit value; parseSortInfo stores it in place of a parsed 0, so
     * the sort string "1,0" leaves maxLevel at Integer.MAX_VALUE.
     */
    private int maxLevel = Integer.MAX_VALUE;// 最大级别

    private String timestamp;
    private String endTime;
    private boolean read;

    // Static field setters that return the assigned value.
    public static int assignCode(GiftInfo info, int code) {
        // Because several accessors share fields, these helpers also set the aliased values:
        // assignUrl sets the key, assignVersion the state, assignScreenshot the surplus,
        // assignFlag the gift type, assignCode the result code, assignSize the obtain state,
        // assignRank the retry count and assignPosition the retry interval.
        info.code = code;
        return code;
    }

    public static long assignTime(GiftInfo info, long time) {
        info.time = time;
        return time;
    }

    public static String assignId(GiftInfo info, String id) {
        info.id = id;
        return id;
    }

    public static List namesOf(GiftInfo info) {
        // Returns the stored list itself, so changes made through it show up in getNames and in
        // the next writeToParcel.
        return info.names;
    }

    public static List assignNames(GiftInfo info, List names) {
        info.names = names;
        return names;
    }

    public static int assignRank(GiftInfo info, int rank) {
        info.rank = rank;
        return rank;
    }

    public static long assignStartTime(GiftInfo info, long startTime) {
        info.startTime = startTime;
        return startTime;
    }

    public static String assignName(GiftInfo info, String name) {
        info.name = name;
        return name;
    }

    public static int assignPosition(GiftInfo info, int position) {
        info.position = position;
        return position;
    }

    public static String assignIconUrl(GiftInfo info, String iconUrl) {
        info.iconUrl = iconUrl;
        return iconUrl;
    }

    public static int assignSize(GiftInfo info, int size) {
        info.size = size;
        return size;
    }

    public static String assignTitle(GiftInfo info, String title) {
        info.title = title;
        return title;
    }

    public static int assignDiscount(GiftInfo info, int discount) {
        info.discount = discount;
        return discount;
    }

    public static String assignSubtitle(GiftInfo info, String subtitle) {
        info.subtitle = subtitle;
        return subtitle;
    }

    public static int assignPrice(GiftInfo info, int price) {
        info.price = price;
        return price;
    }

    public static String assignPackageName(GiftInfo info, String packageName) {
        info.packageName = packageName;
        return packageName;
    }

    public static int assignStock(GiftInfo info, int stock) {
        info.stock = stock;
        return stock;
    }

    public static String assignVersion(GiftInfo info, String version) {
        info.version = version;
        return version;
    }

    public static int assignFlag(GiftInfo info, int flag) {
        info.flag = flag;
        return flag;
    }

    public static String assignUrl(GiftInfo info, String url) {
        info.url = url;
        return url;
    }

    public static int assignSortOrder(GiftInfo info, int sortOrder) {
        info.sortOrder = sortOrder;
        return sortOrder;
    }

    public static String assignImageUrl(GiftInfo info, String imageUrl) {
        info.imageUrl = imageUrl;
        return imageUrl;
    }

    public static String assignTip(GiftInfo info, String tip) {
        info.tip = tip;
        return tip;
    }

    public static String assignExtraInfo(GiftInfo info, String extraInfo) {
        info.extraInfo = extraInfo;
        return extraInfo;
    }

    public static String assignScreenshot(GiftInfo info, String screenshot) {
        info.screenshot = screenshot;
        return screenshot;
    }

    public static String assignThumb(GiftInfo info, String thumb) {
        info.thumb = thumb;
        return thumb;
    }

    public static String assignCategory(GiftInfo info, String category) {
        info.category = category;
        return category;
    }

    public static String assignCategoryName(GiftInfo info, String categoryName) {
        info.categoryName = categoryName;
        return categoryName;
    }

    public static String assignAuthor(GiftInfo info, String author) {
        info.author = author;
        return author;
    }

    public static String assignSignature(GiftInfo info, String signature) {
        info.signature = signature;
        return signature;
    }

    public static String assignDescription(GiftInfo info, String description) {
        info.description = description;
        return description;
    }

    public static String assignDesc(GiftInfo info, String desc) {
        info.desc = desc;
        return desc;
    }

    public static String assignDetailUrl(GiftInfo info, String detailUrl) {
        info.detailUrl = detailUrl;
        return detailUrl;
    }

    public static String assignSummary(GiftInfo info, String summary) {
        info.summary = summary;
        return summary;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public List getNames() {
        return names;
    }

    public void setNames(List names) {
        this.names = names;
    }

    public void parseNames(JSONArray namesJson) {
        // A fresh list replaces the old one on every call, and a null array yields an empty list,
        // so names is not null after this method.
        List names = new ArrayList();
        if (namesJson != null) {
            for (int i = 0; i < namesJson.length(); i++) {
                // optString turns each element into its string form; each name is logged next to
                // the description, which prints as null if no description has been set yet.
                String name = namesJson.optString(i);
                Logger.log(this.getDescription() + "," + name);
                names.add(name);
            }
        }
        setNames(names);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * Gets the id.
     * 
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id.
     * 
     * @param id the new id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     * 
     * @param name the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the icon url.
     * 
     * @return the icon url
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Sets the icon url.
     * 
     * @param iconUrl the new icon url
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Gets the title.
     * 
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title.
     * 
     * @param title the new title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }


    public GiftInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the parcel format, and CREATOR must read the same types in the same
        // order. Aliased values travel inside their host fields, so the key goes out as url, the
        // state as version, the surplus as screenshot and the gift type as flag.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.iconUrl);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.packageName);
        dest.writeString(this.version);
        dest.writeInt(this.code);
        // time and startTime are the only longs; a reader that reads an int in place of either
        // shifts every later field.
        dest.writeLong(this.time);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeString(this.tip);
        dest.writeInt(this.rank);
        dest.writeInt(this.position);
        dest.writeInt(this.size);
        dest.writeString(this.extraInfo);
        dest.writeString(this.screenshot);
        dest.writeString(this.thumb);
        dest.writeString(this.category);
        dest.writeString(this.categoryName);
        dest.writeString(this.author);
        dest.writeString(this.signature);
        dest.writeInt(this.discount);
        dest.writeString(this.description);
        dest.writeInt(this.price);
        dest.writeInt(this.stock);
        // writeStringList writes the element count and then each string; a null list is written as
        // a count of -1.
        dest.writeStringList(this.names);
        dest.writeString(this.desc);
        dest.writeLong(this.startTime);
        dest.writeString(this.detailUrl);
        dest.writeString(summary);
        dest.writeInt(flag);
        dest.writeInt(sortOrder);
        dest.writeInt(maxLevel);
        // maxLevel goes out before sortType, the reverse of the order in which parseSortInfo reads
        // them.
        dest.writeInt(sortType);

    }

    /**
     * Equals.
     * 
     * @param o the o
     * @return true, if successful
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GiftInfo) {
            // Only ids are compared. This gift's id must be non-null or the call throws
            // NullPointerException, while a null id on the other gift gives false.
            return this.id.equals(((GiftInfo) o).getId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the id only, matching equals, and uses 0 when the id is null.
        return id == null ? 0 : id.hashCode();
    }



    /**
     * Creator.
     */
    public static final Parcelable.Creator CREATOR = new GiftInfoParcelCreator();

    /**
     * Gets the description.
     * 
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     * 
     * @param description the new description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean isHasGift() {
        return hasGift;
    }

    public void setHasGift(boolean hasGift) {
        this.hasGift = hasGift;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public List getImages() {
        return images;
    }

    public void setImages(List images) {
        this.images = images;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    /**
     * The code handed out (GAME_KEY), kept in url where the gift lists, the database and the copy
     * action read it.
     */
    public String getKey() {
        return url;
    }

    public void setKey(String key) {
        this.url = key;
    }

    /**
     * The text of the gift's button (STATE of a claim), kept in version where the gift screens
     * read it.
     */
    public String getState() {
        return version;
    }

    public void setState(String state) {
        this.version = state;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The codes left (SURPLUS), kept in screenshot where the gift screens show it over the total.
     */
    public String getSurplus() {
        return screenshot;
    }

    public void setSurplus(String surplus) {
        this.screenshot = surplus;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * The gift's type (1 app gift, 2 game gift), kept in flag where the lists and GiftManager
     * read it; the gift store files gifts under it.
     */
    public int getGiftType() {
        return flag;
    }

    public void setGiftType(int giftType) {
        this.flag = giftType;
    }

    /**
     * The obtain result (IS_SUCESSFUL: 1 obtained, 0 failed, 2 try again), kept in code where
     * GiftManager and the screens read it.
     */
    public int getResultCode() {
        return code;
    }

    public void setResultCode(int resultCode) {
        this.code = resultCode;
    }

    /**
     * The gift's state after a claim (IS_OBTAIN, as the lists' STATE: 4 obtained), kept in size
     * where the gift screens read it.
     */
    public void setObtainState(int obtainState) {
        this.size = obtainState;
    }

    /**
     * How many more times an obtain may be retried; GiftManager counts it down in rank.
     */
    public void setRequestCount(int requestCount) {
        this.rank = requestCount;
    }

    /**
     * Milliseconds between retries; GiftManager waits getPosition() before the next one.
     */
    public void setRequestInterval(int requestInterval) {
        this.position = requestInterval;
    }

    /**
     * The gift id and obtain time, as the my-gifts sync sends each local gift.
     */
    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        // The array holds exactly two entries, the id and then the time as a number; id "7" with
        // time 1500 gives ["7",1500].
        array.put(id);
        array.put(time);
        return array;
    }

    /**
     * Parses "sortType,maxLevel"; a max level of 0 means no limit.
     */
    public static boolean parseSortInfo(String sortInfo, GiftInfo giftInfo) {
        // Rejects an empty string and any string whose first comma is missing or at index 0, so
        // ",5" and "5" both return false and leave the gift untouched.
        if (StringUtils.isEmpty(sortInfo) || sortInfo.indexOf(',') <= 0) {
            return false;
        }
        // split drops trailing empty parts, so "2," gives a one-element array, and the read of
        // index 1 below throws; the catch absorbs it.
        String[] sortInfoArray = sortInfo.split(",");
        try {
            // Parsing is not all-or-nothing: "2,x" sets sortType to 2 and then fails on maxLevel,
            // leaving maxLevel as it was, while "x,3" fails first and changes nothing. The method
            // still returns true in both cases.
            giftInfo.setSortType(Integer.parseInt(sortInfoArray[0]));
            int maxLevel = Integer.parseInt(sortInfoArray[1]);
            // Example: "1,5" gives sortType 1 and maxLevel 5, and "1,0" gives maxLevel
            // Integer.MAX_VALUE. Parts after the second comma are ignored.
            giftInfo.setMaxLevel(maxLevel == 0 ? Integer.MAX_VALUE : maxLevel);
        } catch (Exception e) {
            // malformed parts are ignored
        }
        // true only means the string passed the comma check, not that both numbers were stored.
        return true;
    }

}
