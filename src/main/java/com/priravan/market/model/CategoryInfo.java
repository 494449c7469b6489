/*
 * Describes one category: id, name, icon URL, description, item list and request type, plus a
 * source position that starts at -1. Setters and the static assign helpers fill it, equals matches
 * on id alone, and writeToParcel writes six fields for CategoryInfoCreator through CREATOR.
 */
package com.priravan.market.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import unnamed.CategoryInfoCreator;
import unnamed.RequestType;

public class CategoryInfo implements Parcelable {

	private int id;
	private String name;
	private String iconUrl;
    private String description;
    private List items;
    /**
     * Holds a RequestType code; it stays 0 until setRequestType runs, which stores one of two
     * codes.
     */
    private int requestType;
	
	/**
	 * Only getSrcPosition and toString read this value; it is not written to the parcel.
	 */
	private int srcPosition = -1;

    public int getId() {
		return id;
	}

    public void setId(int id) {
		this.id = id;
	}

	public int getRequestType() {
		return requestType;
	}

    /**
     * Normalizes the code: REQUEST_FORM_LABLE keeps its own code and every other RequestType
     * stores REQUEST_NOT_FROM_LABLE's code, so after this call the field holds one of those two.
     */
    public void setRequestType(int code) {
        RequestType type = RequestType.fromCode(code);
        switch (type){
            case REQUEST_FORM_LABLE:
                this.requestType = RequestType.REQUEST_FORM_LABLE.getCode();
                break;
            case REQUEST_NOT_FROM_LABLE:
                this.requestType = RequestType.REQUEST_NOT_FROM_LABLE.getCode();
                break;
            default:
                this.requestType = RequestType.REQUEST_NOT_FROM_LABLE.getCode();
                break;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

	/**
	 * 获取来源位置
	 * @return
	 */
	public int getSrcPosition() {
		return srcPosition;
	}

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }


	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six values in order: id, name, iconUrl, description, the item list, then requestType;
        // srcPosition is left out.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.iconUrl);
        dest.writeString(this.description);
        dest.writeList(this.items);
        dest.writeInt(this.requestType);
    }

    public static final Creator CREATOR = new CategoryInfoCreator();


    @Override
    public boolean equals(Object o) {
        // Equality is by id only, so two categories with id 7 and different names are equal. The
        // argument must be a non-null CategoryInfo: the cast throws for any other type, and a null
        // argument throws at getId.
        CategoryInfo other = (CategoryInfo) o;
        return this.id == other.getId();
    }

    @Override
    public String toString() {
        return "CategoryInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                "', srcPosition=" + srcPosition +
                '}';
    }

	public static int assignId(CategoryInfo cate, int id) {
		cate.id = id;
		return id;
	}
    public static String assignName(CategoryInfo cate, String name) {
        cate.name = name;
        return name;
    }
    public static List assignItems(CategoryInfo cate, List items) {
        cate.items = items;
        return items;
    }
    public static List itemsOf(CategoryInfo cate) {
        return cate.items;
    }
	public static String assignIconUrl(CategoryInfo cate, String iconUrl) {
		cate.iconUrl = iconUrl;
		return iconUrl;
	}
	public static String assignDescription(CategoryInfo cate, String des) {
		cate.description = des;
		return des;
	}


}
