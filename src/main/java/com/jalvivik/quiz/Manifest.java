/*
 * Exposes one Android permission name as a string constant for code references.
 */
package com.jalvivik.quiz;

public final class Manifest
{
  public Manifest() {}
  
  public static final class permission
  {
    public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    
    public permission() {}
  }
}
