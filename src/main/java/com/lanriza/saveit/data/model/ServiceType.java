/*
 * Services a Media can come from, plus grouping values such as All, Video and Photo.
 */
package com.lanriza.saveit.data.model;

public enum ServiceType {
  All,
  Instagram,
  Vine,
  Pinterest,
  WeHeartIt,
  Other,
  NotSupported,
  Video,
  Photo
}
