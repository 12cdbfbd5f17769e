package com.zalnetra.proto.signaling.v1;

import com.google.protobuf.GeneratedMessageLite;

public final class PrekeyBundle extends
        GeneratedMessageLite<PrekeyBundle, PrekeyBundle.Builder> implements
        PrekeyBundleOrBuilder {
  private PrekeyBundle() {
    e164_ = "";
    identityKey_ = com.google.protobuf.ByteString.EMPTY;
  }
  private int bitField0_;
  public static final int E164_FIELD_NUMBER = 1;
  private java.lang.String e164_;
  /**
   * <pre>
   * E.164 phone number.
   * </pre>
   *
   * <code>string e164 = 1;</code>
   */
  @java.lang.Override
  public java.lang.String getE164() {
    return e164_;
  }
  /**
   * <pre>
   * E.164 phone number.
   * </pre>
   *
   * <code>string e164 = 1;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getE164Bytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(e164_);
  }
  /**
   * <pre>
   * E.164 phone number.
   * </pre>
   *
   * <code>string e164 = 1;</code>
   */
  private void setE164(
      java.lang.String value) {
    value.getClass();
  e164_ = value;
  }
  /**
   * <pre>
   * E.164 phone number.
   * </pre>
   *
   * <code>string e164 = 1;</code>
   */
  private void clearE164() {

    e164_ = getDefaultInstance().getE164();
  }
  /**
   * <pre>
   * E.164 phone number.
   * </pre>
   *
   * <code>string e164 = 1;</code>
   */
  private void setE164Bytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    e164_ = value.toStringUtf8();
  }

  public static final int KNOWN_FIELD_NUMBER = 2;
  private boolean known_;
  /**
   * <pre>
   * true if the number resolved to a registered account.
   * </pre>
   *
   * <code>bool known = 2;</code>
   */
  @java.lang.Override
  public boolean getKnown() {
    return known_;
  }
  /**
   * <pre>
   * true if the number resolved to a registered account.
   * </pre>
   *
   * <code>bool known = 2;</code>
   */
  private void setKnown(boolean value) {

    known_ = value;
  }
  /**
   * <pre>
   * true if the number resolved to a registered account.
   * </pre>
   *
   * <code>bool known = 2;</code>
   */
  private void clearKnown() {

    known_ = false;
  }

  public static final int IDENTITY_KEY_FIELD_NUMBER = 3;
  private com.google.protobuf.ByteString identityKey_;
  /**
   * <pre>
   * Identity public key.
   * </pre>
   *
   * <code>bytes identity_key = 3;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getIdentityKey() {
    return identityKey_;
  }
  /**
   * <pre>
   * Identity public key.
   * </pre>
   *
   * <code>bytes identity_key = 3;</code>
   */
  private void setIdentityKey(com.google.protobuf.ByteString value) {
    value.getClass();
  identityKey_ = value;
  }
  /**
   * <pre>
   * Identity public key.
   * </pre>
   *
   * <code>bytes identity_key = 3;</code>
   */
  private void clearIdentityKey() {

    identityKey_ = getDefaultInstance().getIdentityKey();
  }

  public static final int REGISTRATION_ID_FIELD_NUMBER = 4;
  private int registrationId_;
  /**
   * <pre>
   * Registration id.
   * </pre>
   *
   * <code>uint32 registration_id = 4;</code>
   */
  @java.lang.Override
  public int getRegistrationId() {
    return registrationId_;
  }
  /**
   * <pre>
   * Registration id.
   * </pre>
   *
   * <code>uint32 registration_id = 4;</code>
   */
  private void setRegistrationId(int value) {

    registrationId_ = value;
  }
  /**
   * <pre>
   * Registration id.
   * </pre>
   *
   * <code>uint32 registration_id = 4;</code>
   */
  private void clearRegistrationId() {

    registrationId_ = 0;
  }

  public static final int DEVICE_ID_FIELD_NUMBER = 5;
  private int deviceId_;
  /**
   * <pre>
   * The device id this bundle is for.
   * </pre>
   *
   * <code>uint32 device_id = 5;</code>
   */
  @java.lang.Override
  public int getDeviceId() {
    return deviceId_;
  }
  /**
   * <pre>
   * The device id this bundle is for.
   * </pre>
   *
   * <code>uint32 device_id = 5;</code>
   */
  private void setDeviceId(int value) {

    deviceId_ = value;
  }
  /**
   * <pre>
   * The device id this bundle is for.
   * </pre>
   *
   * <code>uint32 device_id = 5;</code>
   */
  private void clearDeviceId() {

    deviceId_ = 0;
  }

  public static final int SIGNED_PREKEY_FIELD_NUMBER = 6;
  private PreKeyEntry signedPrekey_;
  /**
   * <pre>
   * Signed prekey.
   * </pre>
   *
   * <code>PreKeyEntry signed_prekey = 6;</code>
   */
  @java.lang.Override
  public boolean hasSignedPrekey() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <pre>
   * Signed prekey.
   * </pre>
   *
   * <code>PreKeyEntry signed_prekey = 6;</code>
   */
  @java.lang.Override
  public PreKeyEntry getSignedPrekey() {
    return signedPrekey_ == null ? PreKeyEntry.getDefaultInstance() : signedPrekey_;
  }
  /**
   * <pre>
   * Signed prekey.
   * </pre>
   *
   * <code>PreKeyEntry signed_prekey = 6;</code>
   */
  private void setSignedPrekey(PreKeyEntry value) {
    value.getClass();
  signedPrekey_ = value;
    bitField0_ |= 0x00000001;
    }
  /**
   * <pre>
   * Signed prekey.
   * </pre>
   *
   * <code>PreKeyEntry signed_prekey = 6;</code>
   */
  private void mergeSignedPrekey(PreKeyEntry value) {
    value.getClass();
  if (signedPrekey_ != null &&
        signedPrekey_ != PreKeyEntry.getDefaultInstance()) {
      signedPrekey_ =
        PreKeyEntry.newBuilder(signedPrekey_).mergeFrom(value).buildPartial();
    } else {
      signedPrekey_ = value;
    }
    bitField0_ |= 0x00000001;
  }
  /**
   * <pre>
   * Signed prekey.
   * </pre>
   *
   * <code>PreKeyEntry signed_prekey = 6;</code>
   */
  private void clearSignedPrekey() {  signedPrekey_ = null;
    bitField0_ = (bitField0_ & ~0x00000001);
  }

  public static final int ONE_TIME_PREKEY_FIELD_NUMBER = 7;
  private PreKeyEntry oneTimePrekey_;
  /**
   * <pre>
   * One-time prekey; may be absent.
   * </pre>
   *
   * <code>PreKeyEntry one_time_prekey = 7;</code>
   */
  @java.lang.Override
  public boolean hasOneTimePrekey() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <pre>
   * One-time prekey; may be absent.
   * </pre>
   *
   * <code>PreKeyEntry one_time_prekey = 7;</code>
   */
  @java.lang.Override
  public PreKeyEntry getOneTimePrekey() {
    return oneTimePrekey_ == null ? PreKeyEntry.getDefaultInstance() : oneTimePrekey_;
  }
  /**
   * <pre>
   * One-time prekey; may be absent.
   * </pre>
   *
   * <code>PreKeyEntry one_time_prekey = 7;</code>
   */
  private void setOneTimePrekey(PreKeyEntry value) {
    value.getClass();
  oneTimePrekey_ = value;
    bitField0_ |= 0x00000002;
    }
  /**
   * <pre>
   * One-time prekey; may be absent.
   * </pre>
   *
   * <code>PreKeyEntry one_time_prekey = 7;</code>
   */
  private void mergeOneTimePrekey(PreKeyEntry value) {
    value.getClass();
  if (oneTimePrekey_ != null &&
        oneTimePrekey_ != PreKeyEntry.getDefaultInstance()) {
      oneTimePrekey_ =
        PreKeyEntry.newBuilder(oneTimePrekey_).mergeFrom(value).buildPartial();
    } else {
      oneTimePrekey_ = value;
    }
    bitField0_ |= 0x00000002;
  }
  /**
   * <pre>
   * One-time prekey; may be absent.
   * </pre>
   *
   * <code>PreKeyEntry one_time_prekey = 7;</code>
   */
  private void clearOneTimePrekey() {  oneTimePrekey_ = null;
    bitField0_ = (bitField0_ & ~0x00000002);
  }

  public static final int KYBER_PREKEY_FIELD_NUMBER = 8;
  private PreKeyEntry kyberPrekey_;
  /**
   * <pre>
   * Kyber prekey.
   * </pre>
   *
   * <code>PreKeyEntry kyber_prekey = 8;</code>
   */
  @java.lang.Override
  public boolean hasKyberPrekey() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <pre>
   * Kyber prekey.
   * </pre>
   *
   * <code>PreKeyEntry kyber_prekey = 8;</code>
   */
  @java.lang.Override
  public PreKeyEntry getKyberPrekey() {
    return kyberPrekey_ == null ? PreKeyEntry.getDefaultInstance() : kyberPrekey_;
  }
  /**
   * <pre>
   * Kyber prekey.
   * </pre>
   *
   * <code>PreKeyEntry kyber_prekey = 8;</code>
   */
  private void setKyberPrekey(PreKeyEntry value) {
    value.getClass();
  kyberPrekey_ = value;
    bitField0_ |= 0x00000004;
    }
  /**
   * <pre>
   * Kyber prekey.
   * </pre>
   *
   * <code>PreKeyEntry kyber_prekey = 8;</code>
   */
  private void mergeKyberPrekey(PreKeyEntry value) {
    value.getClass();
  if (kyberPrekey_ != null &&
        kyberPrekey_ != PreKeyEntry.getDefaultInstance()) {
      kyberPrekey_ =
        PreKeyEntry.newBuilder(kyberPrekey_).mergeFrom(value).buildPartial();
    } else {
      kyberPrekey_ = value;
    }
    bitField0_ |= 0x00000004;
  }
  /**
   * <pre>
   * Kyber prekey.
   * </pre>
   *
   * <code>PreKeyEntry kyber_prekey = 8;</code>
   */
  private void clearKyberPrekey() {  kyberPrekey_ = null;
    bitField0_ = (bitField0_ & ~0x00000004);
  }

  public static PrekeyBundle parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PrekeyBundle parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PrekeyBundle parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PrekeyBundle parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PrekeyBundle parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PrekeyBundle parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PrekeyBundle parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PrekeyBundle parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PrekeyBundle parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static PrekeyBundle parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PrekeyBundle parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PrekeyBundle parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(PrekeyBundle prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        PrekeyBundle, Builder> implements
      PrekeyBundleOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * E.164 phone number.
     * </pre>
     *
     * <code>string e164 = 1;</code>
     */
    @java.lang.Override
    public java.lang.String getE164() {
      return instance.getE164();
    }
    /**
     * <pre>
     * E.164 phone number.
     * </pre>
     *
     * <code>string e164 = 1;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getE164Bytes() {
      return instance.getE164Bytes();
    }
    /**
     * <pre>
     * E.164 phone number.
     * </pre>
     *
     * <code>string e164 = 1;</code>
     */
    public Builder setE164(
        java.lang.String value) {
      copyOnWrite();
      instance.setE164(value);
      return this;
    }
    /**
     * <pre>
     * E.164 phone number.
     * </pre>
     *
     * <code>string e164 = 1;</code>
     */
    public Builder clearE164() {
      copyOnWrite();
      instance.clearE164();
      return this;
    }
    /**
     * <pre>
     * E.164 phone number.
     * </pre>
     *
     * <code>string e164 = 1;</code>
     */
    public Builder setE164Bytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setE164Bytes(value);
      return this;
    }

    /**
     * <pre>
     * true if the number resolved to a registered account.
     * </pre>
     *
     * <code>bool known = 2;</code>
     */
    @java.lang.Override
    public boolean getKnown() {
      return instance.getKnown();
    }
    /**
     * <pre>
     * true if the number resolved to a registered account.
     * </pre>
     *
     * <code>bool known = 2;</code>
     */
    public Builder setKnown(boolean value) {
      copyOnWrite();
      instance.setKnown(value);
      return this;
    }
    /**
     * <pre>
     * true if the number resolved to a registered account.
     * </pre>
     *
     * <code>bool known = 2;</code>
     */
    public Builder clearKnown() {
      copyOnWrite();
      instance.clearKnown();
      return this;
    }

    /**
     * <pre>
     * Identity public key.
     * </pre>
     *
     * <code>bytes identity_key = 3;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getIdentityKey() {
      return instance.getIdentityKey();
    }
    /**
     * <pre>
     * Identity public key.
     * </pre>
     *
     * <code>bytes identity_key = 3;</code>
     */
    public Builder setIdentityKey(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setIdentityKey(value);
      return this;
    }
    /**
     * <pre>
     * Identity public key.
     * </pre>
     *
     * <code>bytes identity_key = 3;</code>
     */
    public Builder clearIdentityKey() {
      copyOnWrite();
      instance.clearIdentityKey();
      return this;
    }

    /**
     * <pre>
     * Registration id.
     * </pre>
     *
     * <code>uint32 registration_id = 4;</code>
     */
    @java.lang.Override
    public int getRegistrationId() {
      return instance.getRegistrationId();
    }
    /**
     * <pre>
     * Registration id.
     * </pre>
     *
     * <code>uint32 registration_id = 4;</code>
     */
    public Builder setRegistrationId(int value) {
      copyOnWrite();
      instance.setRegistrationId(value);
      return this;
    }
    /**
     * <pre>
     * Registration id.
     * </pre>
     *
     * <code>uint32 registration_id = 4;</code>
     */
    public Builder clearRegistrationId() {
      copyOnWrite();
      instance.clearRegistrationId();
      return this;
    }

    /**
     * <pre>
     * The device id this bundle is for.
     * </pre>
     *
     * <code>uint32 device_id = 5;</code>
     */
    @java.lang.Override
    public int getDeviceId() {
      return instance.getDeviceId();
    }
    /**
     * <pre>
     * The device id this bundle is for.
     * </pre>
     *
     * <code>uint32 device_id = 5;</code>
     */
    public Builder setDeviceId(int value) {
      copyOnWrite();
      instance.setDeviceId(value);
      return this;
    }
    /**
     * <pre>
     * The device id this bundle is for.
     * </pre>
     *
     * <code>uint32 device_id = 5;</code>
     */
    public Builder clearDeviceId() {
      copyOnWrite();
      instance.clearDeviceId();
      return this;
    }

    /**
     * <pre>
     * Signed prekey.
     * </pre>
     *
     * <code>PreKeyEntry signed_prekey = 6;</code>
     */
    @java.lang.Override
    public boolean hasSignedPrekey() {
      return instance.hasSignedPrekey();
    }
    /**
     * <pre>
     * Signed prekey.
     * </pre>
     *
     * <code>PreKeyEntry signed_prekey = 6;</code>
     */
    @java.lang.Override
    public PreKeyEntry getSignedPrekey() {
      return instance.getSignedPrekey();
    }
    /**
     * <pre>
     * Signed prekey.
     * </pre>
     *
     * <code>PreKeyEntry signed_prekey = 6;</code>
     */
    public Builder setSignedPrekey(PreKeyEntry value) {
      copyOnWrite();
      instance.setSignedPrekey(value);
      return this;
      }
    /**
     * <pre>
     * Signed prekey.
     * </pre>
     *
     * <code>PreKeyEntry signed_prekey = 6;</code>
     */
    public Builder setSignedPrekey(
        PreKeyEntry.Builder builderForValue) {
      copyOnWrite();
      instance.setSignedPrekey(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * Signed prekey.
     * </pre>
     *
     * <code>PreKeyEntry signed_prekey = 6;</code>
     */
    public Builder mergeSignedPrekey(PreKeyEntry value) {
      copyOnWrite();
      instance.mergeSignedPrekey(value);
      return this;
    }
    /**
     * <pre>
     * Signed prekey.
     * </pre>
     *
     * <code>PreKeyEntry signed_prekey = 6;</code>
     */
    public Builder clearSignedPrekey() {  copyOnWrite();
      instance.clearSignedPrekey();
      return this;
    }

    /**
     * <pre>
     * One-time prekey; may be absent.
     * </pre>
     *
     * <code>PreKeyEntry one_time_prekey = 7;</code>
     */
    @java.lang.Override
    public boolean hasOneTimePrekey() {
      return instance.hasOneTimePrekey();
    }
    /**
     * <pre>
     * One-time prekey; may be absent.
     * </pre>
     *
     * <code>PreKeyEntry one_time_prekey = 7;</code>
     */
    @java.lang.Override
    public PreKeyEntry getOneTimePrekey() {
      return instance.getOneTimePrekey();
    }
    /**
     * <pre>
     * One-time prekey; may be absent.
     * </pre>
     *
     * <code>PreKeyEntry one_time_prekey = 7;</code>
     */
    public Builder setOneTimePrekey(PreKeyEntry value) {
      copyOnWrite();
      instance.setOneTimePrekey(value);
      return this;
      }
    /**
     * <pre>
     * One-time prekey; may be absent.
     * </pre>
     *
     * <code>PreKeyEntry one_time_prekey = 7;</code>
     */
    public Builder setOneTimePrekey(
        PreKeyEntry.Builder builderForValue) {
      copyOnWrite();
      instance.setOneTimePrekey(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * One-time prekey; may be absent.
     * </pre>
     *
     * <code>PreKeyEntry one_time_prekey = 7;</code>
     */
    public Builder mergeOneTimePrekey(PreKeyEntry value) {
      copyOnWrite();
      instance.mergeOneTimePrekey(value);
      return this;
    }
    /**
     * <pre>
     * One-time prekey; may be absent.
     * </pre>
     *
     * <code>PreKeyEntry one_time_prekey = 7;</code>
     */
    public Builder clearOneTimePrekey() {  copyOnWrite();
      instance.clearOneTimePrekey();
      return this;
    }

    /**
     * <pre>
     * Kyber prekey.
     * </pre>
     *
     * <code>PreKeyEntry kyber_prekey = 8;</code>
     */
    @java.lang.Override
    public boolean hasKyberPrekey() {
      return instance.hasKyberPrekey();
    }
    /**
     * <pre>
     * Kyber prekey.
     * </pre>
     *
     * <code>PreKeyEntry kyber_prekey = 8;</code>
     */
    @java.lang.Override
    public PreKeyEntry getKyberPrekey() {
      return instance.getKyberPrekey();
    }
    /**
     * <pre>
     * Kyber prekey.
     * </pre>
     *
     * <code>PreKeyEntry kyber_prekey = 8;</code>
     */
    public Builder setKyberPrekey(PreKeyEntry value) {
      copyOnWrite();
      instance.setKyberPrekey(value);
      return this;
      }
    /**
     * <pre>
     * Kyber prekey.
     * </pre>
     *
     * <code>PreKeyEntry kyber_prekey = 8;</code>
     */
    public Builder setKyberPrekey(
        PreKeyEntry.Builder builderForValue) {
      copyOnWrite();
      instance.setKyberPrekey(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * Kyber prekey.
     * </pre>
     *
     * <code>PreKeyEntry kyber_prekey = 8;</code>
     */
    public Builder mergeKyberPrekey(PreKeyEntry value) {
      copyOnWrite();
      instance.mergeKyberPrekey(value);
      return this;
    }
    /**
     * <pre>
     * Kyber prekey.
     * </pre>
     *
     * <code>PreKeyEntry kyber_prekey = 8;</code>
     */
    public Builder clearKyberPrekey() {  copyOnWrite();
      instance.clearKyberPrekey();
      return this;
    }

  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new PrekeyBundle();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "bitField0_",
            "e164_",
            "known_",
            "identityKey_",
            "registrationId_",
            "deviceId_",
            "signedPrekey_",
            "oneTimePrekey_",
            "kyberPrekey_",
          };
          java.lang.String info =
              "\u0000\b\u0000\u0001\u0001\b\b\u0000\u0000\u0000\u0001\u0208\u0002\u0007\u0003\n" +
              "\u0004\u000b\u0005\u000b\u0006\u1009\u0000\u0007\u1009\u0001\b\u1009\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<PrekeyBundle> parser = PARSER;
        if (parser == null) {
          synchronized (PrekeyBundle.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<PrekeyBundle>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final PrekeyBundle DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new PrekeyBundle();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      PrekeyBundle.class, DEFAULT_INSTANCE);
  }

  public static PrekeyBundle getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<PrekeyBundle> PARSER;

  public static com.google.protobuf.Parser<PrekeyBundle> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
