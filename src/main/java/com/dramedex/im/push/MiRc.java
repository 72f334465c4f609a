/*
 * Holds the JSON content of a clicked Xiaomi push message, which RcMiPushReceiver reads with the
 * shared Jackson ObjectMapper. Every field is a string except rc, a nested RcBean object. Each
 * field is public and also has a getter and setter. RcMiPushReceiver reads only rc.id, using it to
 * mark a push as handled, while the rest are carried along and appear in toString.
 */
package com.dramedex.im.push;

/**
 * Jackson fills these properties by name, so a key absent from the JSON leaves its field null.
 */
public class MiRc {
    public String  appId;
    public String  channelType;
    public String  packageName;
    public String  objectName;
    public String  channelId;
    public String  fromUserId;
    /**
     * Nested object; when the JSON lacks it this stays null, and getRc().getId() in the receiver
     * throws the NullPointerException that the receiver catches.
     */
    public RcBean  rc;
    public String  receiverUserId;
    public String  sdkVersion;
    /**
     * Kept as text; nothing here converts it to a boolean, so callers compare the string
     * themselves.
     */
    public String  isShowPushContent;
    public String  content;
    /**
     * Stored as received, as a string; no parsing into a number or date happens here.
     */
    public String  timestamp;
    public String  clientOs;
    public String  title;
    public String  receiverUserName;
    public String  fromUserPo;
    public String  appData;
    public String  fromUserName;
    
    /**
     * Jackson needs this no-argument constructor to create the object before setting properties.
     */
    public MiRc() {
    }
    
    public String getAppData() {
        return appData;
    }
    
    public String getAppId() {
        return appId;
    }
    
    public String getChannelId() {
        return channelId;
    }
    
    public String getChannelType() {
        return channelType;
    }
    
    public String getClientOs() {
        return clientOs;
    }
    
    public String getContent() {
        return content;
    }
    
    public String getFromUserId() {
        return fromUserId;
    }
    
    public String getFromUserName() {
        return fromUserName;
    }
    
    public String getFromUserPo() {
        return fromUserPo;
    }
    
    public String getIsShowPushContent() {
        return isShowPushContent;
    }
    
    public String getObjectName() {
        return objectName;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    /**
     * May return null, so callers must check it before reading nested fields.
     */
    public RcBean getRc() {
        return rc;
    }
    
    public String getReceiverUserId() {
        return receiverUserId;
    }
    
    public String getReceiverUserName() {
        return receiverUserName;
    }
    
    public String getSdkVersion() {
        return sdkVersion;
    }
    
    public String getTimestamp() {
        return timestamp;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setAppData(String appData) {
        this.appData = appData;
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
    
    public void setClientOs(String clientOs) {
        this.clientOs = clientOs;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }
    
    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }
    
    public void setFromUserPo(String fromUserPo) {
        this.fromUserPo = fromUserPo;
    }
    
    public void setIsShowPushContent(String isShowPushContent) {
        this.isShowPushContent = isShowPushContent;
    }
    
    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public void setRc(RcBean rc) {
        this.rc = rc;
    }
    
    public void setReceiverUserId(String receiverUserId) {
        this.receiverUserId = receiverUserId;
    }
    
    public void setReceiverUserName(String receiverUserName) {
        this.receiverUserName = receiverUserName;
    }
    
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
    
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * The rc value is printed through RcBean.toString, or as null without quotes when absent.
     */
    @Override
    public String toString() {
        return "MiRc{" +
               "appId='" + appId + '\'' +
               ", channelType='" + channelType + '\'' +
               ", packageName='" + packageName + '\'' +
               ", objectName='" + objectName + '\'' +
               ", channelId='" + channelId + '\'' +
               ", fromUserId='" + fromUserId + '\'' +
               ", rc=" + rc +
               ", receiverUserId='" + receiverUserId + '\'' +
               ", sdkVersion='" + sdkVersion + '\'' +
               ", isShowPushContent='" + isShowPushContent + '\'' +
               ", content='" + content + '\'' +
               ", timestamp='" + timestamp + '\'' +
               ", clientOs='" + clientOs + '\'' +
               ", title='" + title + '\'' +
               ", receiverUserName='" + receiverUserName + '\'' +
               ", fromUserPo='" + fromUserPo + '\'' +
               ", appData='" + appData + '\'' +
               ", fromUserName='" + fromUserName + '\'' +
               '}';
    }
    
    /**
     * Declared static so Jackson can build it without an enclosing MiRc instance, which it cannot
     * do for a non-static inner class. It holds six string fields describing the pushed message.
     */
    public static class RcBean {
        public String  conversationType;
        public String  id;
        public String  sourceType;
        public String  objectName;
        public String  tId;
        public String  fromUserId;
    
        /**
         * Required by Jackson to instantiate the nested object.
         */
        public RcBean() {
        }
    
        public String getConversationType() {
            return conversationType;
        }
    
        public String getFromUserId() {
            return fromUserId;
        }
    
        /**
         * RcMiPushReceiver appends this value to its processed-push cache key; a null id becomes
         * the text "null" in that key.
         */
        public String getId() {
            return id;
        }
    
        public String getObjectName() {
            return objectName;
        }
    
        public String getSourceType() {
            return sourceType;
        }
    
        public String getTId() {
            return tId;
        }
    
        public void setConversationType(String conversationType) {
            this.conversationType = conversationType;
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
    
        public void setTId(String tId) {
            this.tId = tId;
        }
    
        @Override
        public String toString() {
            // Prints all six fields, each wrapped in quotes even when null.
            return "RcBean{" +
                   "id='" + id + '\'' +
                   ", sourceType='" + sourceType + '\'' +
                   ", objectName='" + objectName + '\'' +
                   ", conversationType='" + conversationType + '\'' +
                   ", tId='" + tId + '\'' +
                   ", fromUserId='" + fromUserId + '\'' +
                   '}';
        }
    }
}
