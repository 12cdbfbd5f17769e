package com.zalnetra.proto.signaling.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * Protobuf type {@code com.zalnetra.proto.signaling.v1.Hello}
 */
public final class Hello extends
        com.google.protobuf.GeneratedMessageLite<
                Hello, Hello.Builder> implements
        // @@protoc_insertion_point(message_implements:com.zalnetra.proto.signaling.v1.Hello)
        HelloOrBuilder {
    private Hello() {
    }

    public enum AuthCase {
        CREDENTIALS(2),
        RESUME(3),
        AUTH_NOT_SET(0);
        private final int value;

        private AuthCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static AuthCase valueOf(int value) {
            return forNumber(value);
        }

        public static AuthCase forNumber(int value) {
            switch (value) {
                case 2:
                    return CREDENTIALS;
                case 3:
                    return RESUME;
                case 0:
                    return AUTH_NOT_SET;
                default:
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }

    ;

    @Override
    public AuthCase getAuthCase() {
        return AuthCase.forNumber(authCase_);
    }

    private void clearAuth() {
        authCase_ = 0;
        auth_ = null;
    }

    public static final int PROTOCOL_VERSION_FIELD_NUMBER = 1;
    private int protocolVersion_;

    /**
     * <code>uint32 protocol_version = 1;</code>
     *
     * @return The protocolVersion.
     */
    @Override
    public int getProtocolVersion() {
        return protocolVersion_;
    }

    /**
     * <code>uint32 protocol_version = 1;</code>
     *
     * @param value The protocolVersion to set.
     */
    private void setProtocolVersion(int value) {

        protocolVersion_ = value;
    }

    /**
     * <code>uint32 protocol_version = 1;</code>
     */
    private void clearProtocolVersion() {

        protocolVersion_ = 0;
    }

    public static final int CREDENTIALS_FIELD_NUMBER = 2;

    /**
     * <code>.zalnetra.proto.signaling.v1.SipCredentials credentials = 2;</code>
     *
     * @return Whether the credentials field is set.
     */
    @java.lang.Override
    public boolean hasCredentials() {
        return authCase_ == 2;
    }

    /**
     * <code>.zalnetra.proto.signaling.v1.SipCredentials credentials = 2;</code>
     *
     * @return The credentials.
     */
    @java.lang.Override
    public SipCredentials getCredentials() {
        if (authCase_ == 2) {
            return (SipCredentials) auth_;
        }
        return SipCredentials.getDefaultInstance();
    }

    /**
     * <code>.zalnetra.proto.signaling.v1.SipCredentials credentials = 2;</code>
     */
    private void setCredentials(SipCredentials value) {
        value.getClass();
        auth_ = value;
        authCase_ = 2;
    }

    /**
     * <code>.zalnetra.proto.signaling.v1.SipCredentials credentials = 2;</code>
     */
    private void mergeCredentials(SipCredentials value) {
        value.getClass();
        if (authCase_ == 2 &&
                auth_ != SipCredentials.getDefaultInstance()) {
            auth_ = SipCredentials.newBuilder((SipCredentials) auth_)
                    .mergeFrom(value).buildPartial();
        } else {
            auth_ = value;
        }
        authCase_ = 2;
    }

    /**
     * <code>.zalnetra.proto.signaling.v1.SipCredentials credentials = 2;</code>
     */
    private void clearCredentials() {
        if (authCase_ == 2) {
            authCase_ = 0;
            auth_ = null;
        }
    }

    public static final int RESUME_FIELD_NUMBER = 3;

    /**
     * <code>.zalnetra.proto.signaling.v1.Resume resume = 3;</code>
     *
     * @return Whether the resume field is set.
     */
    @java.lang.Override
    public boolean hasResume() {
        return authCase_ == 3;
    }

    /**
     * <code>.zalnetra.proto.signaling.v1.Resume resume = 3;</code>
     *
     * @return The resume.
     */
    @java.lang.Override
    public Resume getResume() {
        if (authCase_ == 3) {
            return (Resume) auth_;
        }
        return Resume.getDefaultInstance();
    }

    /**
     * <code>.zalnetra.proto.signaling.v1.Resume resume = 3;</code>
     */
    private void setResume(Resume value) {
        value.getClass();
        auth_ = value;
        authCase_ = 3;
    }

    /**
     * <code>.zalnetra.proto.signaling.v1.Resume resume = 3;</code>
     */
    private void mergeResume(Resume value) {
        value.getClass();
        if (authCase_ == 3 &&
                auth_ != Resume.getDefaultInstance()) {
            auth_ = Resume.newBuilder((Resume) auth_)
                    .mergeFrom(value).buildPartial();
        } else {
            auth_ = value;
        }
        authCase_ = 3;
    }

    /**
     * <code>.zalnetra.proto.signaling.v1.Resume resume = 3;</code>
     */
    private void clearResume() {
        if (authCase_ == 3) {
            authCase_ = 0;
            auth_ = null;
        }
    }

    public static final int DEVICE_FIELD_NUMBER = 4;
    private DeviceInfo device_;

    /**
     * <code>.zalnetra.proto.signaling.v1.DeviceInfo device = 4;</code>
     */
    @java.lang.Override
    public boolean hasDevice() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * <code>.zalnetra.proto.signaling.v1.DeviceInfo device = 4;</code>
     */
    @java.lang.Override
    public DeviceInfo getDevice() {
        return device_ == null ? DeviceInfo.getDefaultInstance() : device_;
    }

    /**
     * <code>.zalnetra.proto.signaling.v1.DeviceInfo device = 4;</code>
     */
    private void setDevice(DeviceInfo value) {
        value.getClass();
        device_ = value;
        bitField0_ |= 0x00000001;
    }

    /**
     * <code>.zalnetra.proto.signaling.v1.DeviceInfo device = 4;</code>
     */
    @java.lang.SuppressWarnings({"ReferenceEquality"})
    private void mergeDevice(DeviceInfo value) {
        value.getClass();
        if (device_ != null &&
                device_ != DeviceInfo.getDefaultInstance()) {
            device_ =
                    DeviceInfo.newBuilder(device_).mergeFrom(value).buildPartial();
        } else {
            device_ = value;
        }
        bitField0_ |= 0x00000001;
    }

    /**
     * <code>.zalnetra.proto.signaling.v1.DeviceInfo device = 4;</code>
     */
    private void clearDevice() {
        device_ = null;
        bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int PUSH_FIELD_NUMBER = 5;
    private PushRegistration push_;

    /**
     * <code>optional .zalnetra.proto.signaling.v1.PushRegistration push = 5;</code>
     */
    @java.lang.Override
    public boolean hasPush() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    /**
     * <code>optional .zalnetra.proto.signaling.v1.PushRegistration push = 5;</code>
     */
    @java.lang.Override
    public PushRegistration getPush() {
        return push_ == null ? PushRegistration.getDefaultInstance() : push_;
    }

    /**
     * <code>optional .zalnetra.proto.signaling.v1.PushRegistration push = 5;</code>
     */
    private void setPush(PushRegistration value) {
        value.getClass();
        push_ = value;
        bitField0_ |= 0x00000002;
    }

    /**
     * <code>optional .zalnetra.proto.signaling.v1.PushRegistration push = 5;</code>
     */
    @java.lang.SuppressWarnings({"ReferenceEquality"})
    private void mergePush(PushRegistration value) {
        value.getClass();
        if (push_ != null &&
                push_ != PushRegistration.getDefaultInstance()) {
            push_ =
                    PushRegistration.newBuilder(push_).mergeFrom(value).buildPartial();
        } else {
            push_ = value;
        }
        bitField0_ |= 0x00000002;
    }

    /**
     * <code>optional .zalnetra.proto.signaling.v1.PushRegistration push = 5;</code>
     */
    private void clearPush() {
        push_ = null;
        bitField0_ = (bitField0_ & ~0x00000002);
    }

    public static Hello parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Hello parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Hello parseFrom(
            ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Hello parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Hello parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Hello parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Hello parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static Hello parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Hello parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Hello parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Hello parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static Hello parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(Hello prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code com.zalnetra.proto.signaling.v1.Hello}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    Hello, Builder> implements
            // @@protoc_insertion_point(builder_implements:com.zalnetra.proto.signaling.v1.Hello)
            HelloOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @Override
        public AuthCase getAuthCase() {
            return instance.getAuthCase();
        }

        public Builder clearAuth() {
            copyOnWrite();
            instance.clearAuth();
            return this;
        }


        /**
         * <code>uint32 protocol_version = 1;</code>
         *
         * @return The protocolVersion.
         */
        @Override
        public int getProtocolVersion() {
            return instance.getProtocolVersion();
        }

        /**
         * <code>uint32 protocol_version = 1;</code>
         *
         * @param value The protocolVersion to set.
         * @return This builder for chaining.
         */
        public Builder setProtocolVersion(int value) {
            copyOnWrite();
            instance.setProtocolVersion(value);
            return this;
        }

        /**
         * <code>uint32 protocol_version = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearProtocolVersion() {
            copyOnWrite();
            instance.clearProtocolVersion();
            return this;
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.SipCredentials credentials = 2;</code>
         *
         * @return Whether the credentials field is set.
         */
        @java.lang.Override
        public boolean hasCredentials() {
            return instance.hasCredentials();
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.SipCredentials credentials = 2;</code>
         *
         * @return The credentials.
         */
        @java.lang.Override
        public SipCredentials getCredentials() {
            return instance.getCredentials();
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.SipCredentials credentials = 2;</code>
         */
        public Builder setCredentials(SipCredentials value) {
            copyOnWrite();
            instance.setCredentials(value);
            return this;
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.SipCredentials credentials = 2;</code>
         */
        public Builder setCredentials(
                SipCredentials.Builder builderForValue) {
            copyOnWrite();
            instance.setCredentials(builderForValue.build());
            return this;
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.SipCredentials credentials = 2;</code>
         */
        public Builder mergeCredentials(SipCredentials value) {
            copyOnWrite();
            instance.mergeCredentials(value);
            return this;
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.SipCredentials credentials = 2;</code>
         */
        public Builder clearCredentials() {
            copyOnWrite();
            instance.clearCredentials();
            return this;
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.Resume resume = 3;</code>
         *
         * @return Whether the resume field is set.
         */
        @java.lang.Override
        public boolean hasResume() {
            return instance.hasResume();
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.Resume resume = 3;</code>
         *
         * @return The resume.
         */
        @java.lang.Override
        public Resume getResume() {
            return instance.getResume();
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.Resume resume = 3;</code>
         */
        public Builder setResume(Resume value) {
            copyOnWrite();
            instance.setResume(value);
            return this;
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.Resume resume = 3;</code>
         */
        public Builder setResume(
                Resume.Builder builderForValue) {
            copyOnWrite();
            instance.setResume(builderForValue.build());
            return this;
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.Resume resume = 3;</code>
         */
        public Builder mergeResume(Resume value) {
            copyOnWrite();
            instance.mergeResume(value);
            return this;
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.Resume resume = 3;</code>
         */
        public Builder clearResume() {
            copyOnWrite();
            instance.clearResume();
            return this;
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.DeviceInfo device = 4;</code>
         */
        @java.lang.Override
        public boolean hasDevice() {
            return instance.hasDevice();
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.DeviceInfo device = 4;</code>
         */
        @java.lang.Override
        public DeviceInfo getDevice() {
            return instance.getDevice();
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.DeviceInfo device = 4;</code>
         */
        public Builder setDevice(DeviceInfo value) {
            copyOnWrite();
            instance.setDevice(value);
            return this;
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.DeviceInfo device = 4;</code>
         */
        public Builder setDevice(
                DeviceInfo.Builder builderForValue) {
            copyOnWrite();
            instance.setDevice(builderForValue.build());
            return this;
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.DeviceInfo device = 4;</code>
         */
        public Builder mergeDevice(DeviceInfo value) {
            copyOnWrite();
            instance.mergeDevice(value);
            return this;
        }

        /**
         * <code>.zalnetra.proto.signaling.v1.DeviceInfo device = 4;</code>
         */
        public Builder clearDevice() {
            copyOnWrite();
            instance.clearDevice();
            return this;
        }

        /**
         * <code>optional .zalnetra.proto.signaling.v1.PushRegistration push = 5;</code>
         */
        @java.lang.Override
        public boolean hasPush() {
            return instance.hasPush();
        }

        /**
         * <code>optional .zalnetra.proto.signaling.v1.PushRegistration push = 5;</code>
         */
        @java.lang.Override
        public PushRegistration getPush() {
            return instance.getPush();
        }

        /**
         * <code>optional .zalnetra.proto.signaling.v1.PushRegistration push = 5;</code>
         */
        public Builder setPush(PushRegistration value) {
            copyOnWrite();
            instance.setPush(value);
            return this;
        }

        /**
         * <code>optional .zalnetra.proto.signaling.v1.PushRegistration push = 5;</code>
         */
        public Builder setPush(
                PushRegistration.Builder builderForValue) {
            copyOnWrite();
            instance.setPush(builderForValue.build());
            return this;
        }

        /**
         * <code>optional .zalnetra.proto.signaling.v1.PushRegistration push = 5;</code>
         */
        public Builder mergePush(PushRegistration value) {
            copyOnWrite();
            instance.mergePush(value);
            return this;
        }

        /**
         * <code>optional .zalnetra.proto.signaling.v1.PushRegistration push = 5;</code>
         */
        public Builder clearPush() {
            copyOnWrite();
            instance.clearPush();
            return this;
        }

        // @@protoc_insertion_point(builder_scope:com.zalnetra.proto.signaling.v1.Hello)
    }

    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Hello();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[]{
                        "auth_",
                        "authCase_",
                        "bitField0_",
                        "protocolVersion_",
                        SipCredentials.class,
                        com.zalnetra.proto.signaling.v1.Resume.class,
                        "device_",
                        "push_",
                };
                java.lang.String info =
                        "\u0000\u0005\u0001\u0001\u0001\u0005\u0005\u0000\u0000\u0000" +
                                "\u0001\u000b\u0002<\u0000\u0003<\u0000\u0004\u1009\u0000\u0005\u1009" +
                                "\u0001";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<Hello> parser = PARSER;
                if (parser == null) {
                    synchronized (Hello.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Hello>(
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


    // @@protoc_insertion_point(class_scope:com.zalnetra.proto.signaling.v1.Hello)
    private static final Hello DEFAULT_INSTANCE;

    static {
        Hello defaultInstance = new Hello();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                Hello.class, defaultInstance);
    }

    public static Hello getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private int authCase_ = 0;
    private Object auth_;
    private int bitField0_;
    private static volatile com.google.protobuf.Parser<Hello> PARSER;

    public static com.google.protobuf.Parser<Hello> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
