/*
 * Serializable value object for one theme, filled either from a remote JSON entry (URLs, version,
 * size, description) or from an installed package (thumbnail and preview resource names).
 * ThemeLoader sets its fields, and LocalThemeFragment passes the whole object to the preview
 * activity as an intent extra.
 */
package com.weldator.themestore.bean;

/**
 * 封装主题
 */
public class Theme extends Base {

    /**
     * Fixed, so the serialized form does not depend on an ID computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String themePkgName;                //主题包名称
    public String getPreviewModePre() {
        return previewModePre;
    }

    public void setPreviewModePre(String previewModePre) {
        this.previewModePre = previewModePre;
    }

    private String previewModePre;
    /**
     * Preview resource names for installed themes, set by getLocalThemes; this is null when a
     * package lists only a thumbnail.
     */
    private String[] themePreviewsNames;
    public String[] getThemePreviewsNames() {
        return themePreviewsNames;
    }

    public void setThemePreviewsNames(String[] themePreviewsNames) {
        this.themePreviewsNames = themePreviewsNames;
    }

    /**
     * Thumbnail resource name for installed themes; remote themes use thumbnailUrl instead.
     */
    private String thumbnailName;
    private String title;                //主题名称
    private String downloadUrl;        //下载地址
    private String themeVersion;        //主题版本号
    /**
     * Kept as the text received from the remote list, with no unit or parsing applied.
     */
    private String themeSize;                //主题大小
    private String description;                //主题描述
    private String thumbnailUrl;        //预览缩略图
    /**
     * Preview image URLs from the remote "images" array; the setter keeps the caller's array
     * itself, not a copy.
     */
    private String[] themePreviews;

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    /**
     * Remote themes set this from "is_pro", and installed ones set it from the
     * config_support_pro_launcher resource.
     */
    private boolean pro = false;        //是否pro主题，默认不是

    public boolean isPro() {
        return pro;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public String getThemePkgName() {
        return themePkgName;
    }

    public void setThemePkgName(String themePkgName) {
        this.themePkgName = themePkgName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getThemeVersion() {
        return themeVersion;
    }

    public void setThemeVersion(String themeVersion) {
        this.themeVersion = themeVersion;
    }

    public String getThemeSize() {
        return themeSize;
    }

    public void setThemeSize(String themeSize) {
        this.themeSize = themeSize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String[] getThemePreviews() {
        return themePreviews;
    }

    public void setThemePreviews(String[] themePreviews) {
        this.themePreviews = themePreviews;
    }
}
