// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.jalsaro.core.api;

/**
 * Why a load failed: a code and a message.
 */
public class AdError {

  private int code;
  private String message;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
