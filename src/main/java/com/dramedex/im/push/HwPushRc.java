/*
 * Carries seven string fields across an Android Parcel, for example inside an Intent or Bundle.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them: id, tId,
 * fromUserId, sourceType, objectName, conversationType, ext. Adding or reordering a field means
 * changing both places, or values land in the wrong fields.
 */
package com.dramedex.im.push;

import android.os.Parcel;
import android.os.Parcelable;

public class HwPushRc implements Parcelable {
    public String id;
    public String tId;
    public String fromUserId;
    public String sourceType;
    public String objectName;
    /**
     * Conversation type.
     */
    public String conversationType;  // 会话类型
    public String ext;
    
    public HwPushRc() {
    }
    
    /**
     * Used by CREATOR; each readString must match the position of the matching writeString, and a
     * null written is read back as null.
     */
    public HwPushRc(Parcel source) {
        id = source.readString();
        tId = source.readString();
        fromUserId = source.readString();
        sourceType = source.readString();
        objectName = source.readString();
        conversationType = source.readString();
        ext = source.readString();
    }
    
    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }
    
    public String getConversationType() {
        return conversationType;
    }
    
    public String getExt() {
        return ext;
    }
    
    public String getFromUserId() {
        return fromUserId;
    }
    
    public String getId() {
        return id;
    }
    
    public String getObjectName() {
        return objectName;
    }
    
    public String getSourceType() {
        return sourceType;
    }
    
    public String gettId() {
        return tId;
    }
    
    
    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }
    
    public void setExt(String ext) {
        this.ext = ext;
    }
    
    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }
    
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
    
    public void settId(String tId) {
        this.tId = tId;
    }
    
    @Override
    public String toString() {
        // Prints every field; a null field appears as 'null' in quotes.
        return "HwPushRc{" +
               "id='" + id + '\'' +
               ", tId='" + tId + '\'' +
               ", fromUserId='" + fromUserId + '\'' +
               ", sourceType='" + sourceType + '\'' +
               ", objectName='" + objectName + '\'' +
               ", conversationType='" + conversationType + '\'' +
               ", ext='" + ext + '\'' +
               '}';
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format read back by the Parcel constructor.
        dest.writeString(id);
        dest.writeString(tId);
        dest.writeString(fromUserId);
        dest.writeString(sourceType);
        dest.writeString(objectName);
        dest.writeString(conversationType);
        dest.writeString(ext);
    }
    
    /**
     * Android finds this public static field by the exact name CREATOR when rebuilding the object
     * from a Parcel.
     */
    public static final Creator<HwPushRc> CREATOR = new Creator<HwPushRc>() {
        @Override
        public HwPushRc createFromParcel(Parcel source) {
            return new HwPushRc(source);
        }
        
        @Override
        public HwPushRc[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new HwPushRc[size];
        }
    };
}
