/*
 * Holds the link, title, description and cover sources for a link share, filled only through
 * Builder. The handlers pick covers in different orders: QQShareHandler takes the URL before the
 * file, while WechatSessionShareHandler takes the resource, then the file, then the URL. Setting
 * several covers can therefore show different images on each target.
 */
package com.callerex.share.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.callerex.share.interfaces.ShareData;

import java.io.File;

public class LinkShareData implements ShareData{

    //链接
    private String mLink;
    //标题
    private String mTitle;
    //描述
    private String mDescription;
    //封面
    private int mCoverResource;
    //封面图片地址
    private String mCoverUrl;
    //封面文件
    private File mCoverFile;

    public String getLink() {
        return mLink;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns 0 when no resource was set, which both handlers treat as no resource.
     */
    public int getCoverResource() {
        return mCoverResource;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public File getCoverFile() {
        return mCoverFile;
    }

    private LinkShareData() {
    }

    public static class Builder {
        /**
         * The setters write into this private instance. build copies its fields into a new object,
         * so later setter calls or a second build do not alter an object already built.
         */
        private LinkShareData mData = new LinkShareData();

        public Builder setLink(@NonNull String link) {
            mData.mLink = link;
            return this;
        }

        public Builder setTitle(@NonNull String title) {
            mData.mTitle = title;
            return this;
        }

        public Builder setDescription(@NonNull String description) {
            mData.mDescription = description;
            return this;
        }

        public Builder setCoverResource(int coverResource) {
            mData.mCoverResource = coverResource;
            return this;
        }

        public Builder setCoverUrl(@Nullable String coverUrl) {
            mData.mCoverUrl = coverUrl;
            return this;
        }

        public Builder setCoverFile(@Nullable File coverFile) {
            mData.mCoverFile = coverFile;
            return this;
        }

        public LinkShareData build() {
            return new LinkShareData(this);
        }
    }

    private LinkShareData(Builder builder) {
        mLink = builder.mData.mLink;
        mTitle = builder.mData.mTitle;
        mDescription = builder.mData.mDescription;
        mCoverResource = builder.mData.mCoverResource;
        mCoverFile = builder.mData.mCoverFile;
        mCoverUrl = builder.mData.mCoverUrl;
    }
}
