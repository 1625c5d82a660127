package com.weldator.common.model;

public final class AppInfo {
    public String packageName;
    public String className;
    public String folderTitle;
    public int pageIndex = -1;
    public boolean isSystem;
    private String appTitle;
    
    public AppInfo() { }
    
    
    public AppInfo(String packageName, String className, String folderTitle, int pageIndex, boolean isSystem) {
        super();
        this.packageName = packageName;
        this.className = className;
        this.folderTitle = folderTitle;
        this.pageIndex = pageIndex;
        this.isSystem = isSystem;
    }


    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("appTitle:").append(appTitle == null ? "null" : appTitle).append(" ");
        sb.append("pkg:").append(packageName == null ? "null" : packageName).append(" ");
        sb.append("cls:").append(className == null ? "null" : className).append(" ");
        sb.append("folderTitle:").append(folderTitle == null ? "null" : folderTitle).append(" ");
        sb.append("pageIndex:").append(pageIndex).append(" ");
        sb.append("isSystem:").append(isSystem);
        return sb.toString();
    }
}
