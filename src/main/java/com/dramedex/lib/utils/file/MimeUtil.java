package com.dramedex.lib.utils.file;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;

public class MimeUtil {

  public static String getType(File file, String default_type) {
    return getType(file.getName(), default_type);
  }

  public static String getType(String name, String default_type) {
    FileNameMap fileNameMap = URLConnection.getFileNameMap();
    String type = default_type;
    try {
      // The name is URL-encoded first, so spaces become '+'. An unknown extension yields null
      // here, and default_type is returned instead.
      type = fileNameMap.getContentTypeFor(URLEncoder.encode(name, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return type == null ? default_type : type;
  }
}
