/*
 * Generic reply envelope with code, message, gold and a typed data payload, converted to and from
 * JSON through Gson. fromJson(json, clz) builds the type CommonResponse<clz> so Gson fills data as
 * clz rather than as a generic map, and toJson uses the same type.
 */
package com.sytezo.core.bean;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class CommonResponse<T>{

  private String code;
  private String msg;
  private String gold;
  private T data;

  public static CommonResponse fromJson(String json, Class clz) {
    return new Gson().fromJson(json, CommonResponse.type(CommonResponse.class, clz));
  }

  /**
   * Owner type is null because CommonResponse is a top-level class; type(CommonResponse.class,
   * String.class) stands for CommonResponse<String>.
   */
  static ParameterizedType type(final Class raw, final Type... args) {
    return new ParameterizedType() {
      public Type getRawType() {
        return raw;
      }

      public Type[] getActualTypeArguments() {
        return args;
      }

      public Type getOwnerType() {
        return null;
      }
    };
  }


  public String getCode() {
    return code;
  }

  public String getGold() {
    return gold;
  }

  public String getMessage() {
    return msg;
  }

  public T getData() {
    return data;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setGold(String gold) {
    this.gold = gold;
  }

  public void setMessage(String message) {
    this.msg = message;
  }

  public void setData(T data) {
    this.data = data;
  }

  public String toJson(Class<T> clz) {
    return new Gson().toJson(this, CommonResponse.type(CommonResponse.class, clz));
  }

  /**
   * The caller supplies the full type, such as one taken from a Gson TypeToken, for payloads like
   * lists.
   */
  public static CommonResponse fromJson(String json, Type type) {
    return new Gson().fromJson(json, type);
  }
}
