package com.zalnetra.proto.signaling.v1;

public enum QualityLevel
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <pre>
   * == 0
   * </pre>
   *
   * <code>QUALITY_LEVEL_UNSPECIFIED = 0;</code>
   */
  QUALITY_LEVEL_UNSPECIFIED(0),
  /**
   * <pre>
   * == 1
   * </pre>
   *
   * <code>EXCELLENT = 1;</code>
   */
  EXCELLENT(1),
  /**
   * <pre>
   * == 2
   * </pre>
   *
   * <code>GOOD = 2;</code>
   */
  GOOD(2),
  /**
   * <pre>
   * == 3
   * </pre>
   *
   * <code>POOR = 3;</code>
   */
  POOR(3),
  /**
   * <pre>
   * == 4
   * </pre>
   *
   * <code>RECONNECTING = 4;</code>
   */
  RECONNECTING(4),
  /**
   * Marks wire numbers outside 0 to 4. Its -1 is never written, because getNumber throws for it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <pre>
   * == 0
   * </pre>
   *
   * <code>QUALITY_LEVEL_UNSPECIFIED = 0;</code>
   */
  public static final int QUALITY_LEVEL_UNSPECIFIED_VALUE = 0;
  /**
   * <pre>
   * == 1
   * </pre>
   *
   * <code>EXCELLENT = 1;</code>
   */
  public static final int EXCELLENT_VALUE = 1;
  /**
   * <pre>
   * == 2
   * </pre>
   *
   * <code>GOOD = 2;</code>
   */
  public static final int GOOD_VALUE = 2;
  /**
   * <pre>
   * == 3
   * </pre>
   *
   * <code>POOR = 3;</code>
   */
  public static final int POOR_VALUE = 3;
  /**
   * <pre>
   * == 4
   * </pre>
   *
   * <code>RECONNECTING = 4;</code>
   */
  public static final int RECONNECTING_VALUE = 4;


  @java.lang.Override
  public final int getNumber() {
    // UNRECOGNIZED has no wire number. Check for it before calling anything that calls getNumber;
    // for example, QualityReport.setLevel(UNRECOGNIZED) throws here.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static QualityLevel valueOf(int value) {
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static QualityLevel forNumber(int value) {
    // Unknown numbers, such as 5 or -1, give null rather than UNRECOGNIZED, so callers must handle
    // null themselves.
    switch (value) {
      case 0: return QUALITY_LEVEL_UNSPECIFIED;
      case 1: return EXCELLENT;
      case 2: return GOOD;
      case 3: return POOR;
      case 4: return RECONNECTING;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<QualityLevel>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Lookup handed to the protobuf runtime. It delegates to forNumber, so it also returns null for
   * unknown numbers.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      QualityLevel> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<QualityLevel>() {
          public QualityLevel findValueByNumber(int number) {
            return QualityLevel.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return QualityLevelVerifier.INSTANCE;
  }

  /**
   * A number is in range only if forNumber knows it, which here means 0 to 4. A new constant needs
   * its own case in forNumber, or it counts as out of range.
   */
  private static final class QualityLevelVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new QualityLevelVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            return QualityLevel.forNumber(number) != null;
          }
        };

  private final int value;

  private QualityLevel(int value) {
    this.value = value;
  }
}
