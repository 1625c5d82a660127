/*
 * A plain holder for an app entry's URLs, extra data and name fields.
 */
package com.weldator.recommend;

public final class AppInfo
{
  public AppInfo()
  {
  }
  public String url;
  public String iconUrl;
  public String extra;
  String name;
  String title;
  String value;
}
