/*
 * Offers a static extension-registration hook and cannot be instantiated.
 */
package com.zalnetra.proto.signaling.v1;

public final class Common {
  private Common() {}
  /**
   * Leaves the given registry unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
