package com.zalnetra.proto.signaling.v1;

/**
 * Read-only view shared by PrekeyBundle and its Builder, so callers can take either one. The
 * scalar fields have no has* method, so an empty e164, zero ids or false known cannot be told
 * apart from unset. The three PreKeyEntry getters never return null: when the field is unset they
 * return the default PreKeyEntry, so check has* first to tell absent from empty.
 */
public interface PrekeyBundleOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   * E.164 phone number.
   * </pre>
   *
   * <code>string e164 = 1;</code>
   * @return The e164.
   */
  java.lang.String getE164();
  /**
   * <pre>
   * E.164 phone number.
   * </pre>
   *
   * <code>string e164 = 1;</code>
   * @return The bytes for e164.
   */
  com.google.protobuf.ByteString
      getE164Bytes();

  /**
   * <pre>
   * true if the number resolved to a registered account.
   * </pre>
   *
   * <code>bool known = 2;</code>
   * @return The known.
   */
  boolean getKnown();

  /**
   * <pre>
   * Identity public key.
   * </pre>
   *
   * <code>bytes identity_key = 3;</code>
   * @return The identityKey.
   */
  com.google.protobuf.ByteString getIdentityKey();

  /**
   * <pre>
   * Registration id.
   * </pre>
   *
   * <code>uint32 registration_id = 4;</code>
   * @return The registrationId.
   */
  int getRegistrationId();

  /**
   * <pre>
   * The device id this bundle is for.
   * </pre>
   *
   * <code>uint32 device_id = 5;</code>
   * @return The deviceId.
   */
  int getDeviceId();

  /**
   * <pre>
   * Signed prekey.
   * </pre>
   *
   * <code>PreKeyEntry signed_prekey = 6;</code>
   * @return Whether the signedPrekey field is set.
   */
  boolean hasSignedPrekey();
  /**
   * <pre>
   * Signed prekey.
   * </pre>
   *
   * <code>PreKeyEntry signed_prekey = 6;</code>
   * @return The signedPrekey.
   */
  PreKeyEntry getSignedPrekey();

  /**
   * <pre>
   * One-time prekey; may be absent.
   * </pre>
   *
   * <code>PreKeyEntry one_time_prekey = 7;</code>
   * @return Whether the oneTimePrekey field is set.
   */
  boolean hasOneTimePrekey();
  /**
   * <pre>
   * One-time prekey; may be absent.
   * </pre>
   *
   * <code>PreKeyEntry one_time_prekey = 7;</code>
   * @return The oneTimePrekey.
   */
  PreKeyEntry getOneTimePrekey();

  /**
   * <pre>
   * Kyber prekey.
   * </pre>
   *
   * <code>PreKeyEntry kyber_prekey = 8;</code>
   * @return Whether the kyberPrekey field is set.
   */
  boolean hasKyberPrekey();
  /**
   * <pre>
   * Kyber prekey.
   * </pre>
   *
   * <code>PreKeyEntry kyber_prekey = 8;</code>
   * @return The kyberPrekey.
   */
  PreKeyEntry getKyberPrekey();
}
