/*
 * Holds three protocol-buffer lite message types, Clock, DateTime and Font, each with nested enums
 * that map wire numbers to named settings values. None of the messages has fields: writeTo emits
 * nothing, getSerializedSize is always 0, and parsing skips every tag it reads. Static parseFrom
 * and newBuilder calls pass the class's immutable DEFAULT_INSTANCE to base-class helpers, and the
 * base class calls back into dynamicMethod to make instances, merge from a stream and fetch the
 * parser. Each DEFAULT_INSTANCE is built in a static initializer, and builders and parsers rely on
 * it being set.
 */
package com.bravalia.unicornwear.common.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;

/**
 * Container for the three message types and their empty OrBuilder interfaces; it holds no state of
 * its own.
 */
public final class UnicornWearModel {
  /**
   * Private so the container cannot be instantiated; only its nested types are meant to be used.
   */
  private UnicornWearModel() {}

  /**
   * No extensions are declared here, so the registry is left unchanged; callers can still pass a
   * registry to the parse overloads.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {}

  /**
   * Message with no fields that groups clock setting enums (timeout, style, ambient mode); every
   * instance encodes to zero bytes.
   */
  public static final class Clock
      extends GeneratedMessageLite<Clock, Clock.Builder>
      implements ClockOrBuilder {
    /**
     * Private; instances come only from NEW_MUTABLE_INSTANCE in dynamicMethod and from the static
     * DEFAULT_INSTANCE.
     */
    private Clock() {}

    /**
     * Timeout choices whose wire numbers are second counts rather than a dense 0..n range, so
     * numbers such as 1 or 7 match no constant.
     */
    public enum Timeout implements Internal.EnumLite {
      /** <code>NOT_SET = 0;</code> */
      NOT_SET(0),
      /** <code>FIVE_SECS = 5;</code> */
      FIVE_SECS(5),
      /** <code>TEN_SECS = 10;</code> */
      TEN_SECS(10),
      /** <code>FIFTEEN_SECS = 15;</code> */
      FIFTEEN_SECS(15),
      /** <code>TWENTY_SECS = 20;</code> */
      TWENTY_SECS(20),
      /**
       * Stands for numbers outside the declared set; forNumber never returns it, and its getNumber
       * gives -1.
       */
      UNRECOGNIZED(-1),
      ;

      /** <code>NOT_SET = 0;</code> */
      public static final int NOT_SET_VALUE = 0;
      /** <code>FIVE_SECS = 5;</code> */
      public static final int FIVE_SECS_VALUE = 5;
      /** <code>TEN_SECS = 10;</code> */
      public static final int TEN_SECS_VALUE = 10;
      /** <code>FIFTEEN_SECS = 15;</code> */
      public static final int FIFTEEN_SECS_VALUE = 15;
      /** <code>TWENTY_SECS = 20;</code> */
      public static final int TWENTY_SECS_VALUE = 20;


      /**
       * Returns the number stored at construction, e.g. TEN_SECS gives 10 and UNRECOGNIZED gives
       * -1.
       */
      @Override
      public final int getNumber() {
        return timeoutNumber;
      }

      /** @deprecated Use {@link #forNumber(int)} instead. */
      @Deprecated
      public static Timeout valueOf(int value) {
        // Same lookup as forNumber under the older name; unknown numbers give null here as well.
        return forNumber(value);
      }

      /**
       * Only 0, 5, 10, 15 and 20 map to constants; any other number, including -1, returns null,
       * so forNumber(15) is FIFTEEN_SECS but forNumber(12) is null and callers must check for
       * null.
       */
      public static Timeout forNumber(int value) {
        switch (value) {
          case 0:
            return NOT_SET;
          case 5:
            return FIVE_SECS;
          case 10:
            return TEN_SECS;
          case 15:
            return FIFTEEN_SECS;
          case 20:
            return TWENTY_SECS;
          default:
            return null;
        }
      }

      /**
       * Exposes the lookup map the protobuf runtime uses to turn parsed numbers into Timeout
       * constants.
       */
      public static Internal.EnumLiteMap<Timeout>
          internalGetValueMap() {
        return timeoutValueMap;
      }
      /**
       * One stateless map shared by all callers; it delegates to forNumber, so its null-on-unknown
       * behaviour matches forNumber exactly.
       */
      private static final Internal.EnumLiteMap<
          Timeout> timeoutValueMap =
              new Internal.EnumLiteMap<Timeout>() {
                @Override
                public Timeout findValueByNumber(int number) {
                  return Timeout.forNumber(number);
                }
              };

      /**
       * Wire number of this constant, fixed per constant and read by getNumber.
       */
      private final int timeoutNumber;

      private Timeout(int value) {
        timeoutNumber = value;
      }
    }

    /**
     * Clock style choices numbered densely from 0 to 4 in declaration order.
     */
    public enum ClockStyle implements Internal.EnumLite {
      /** <code>UNICORN = 0;</code> */
      UNICORN(0),
      /** <code>SANTA = 1;</code> */
      SANTA(1),
      /** <code>CUPID = 2;</code> */
      CUPID(2),
      /** <code>BUNNY = 3;</code> */
      BUNNY(3),
      /** <code>SURFER = 4;</code> */
      SURFER(4),
      /**
       * Marker for out-of-range style numbers; forNumber never produces it and its number is -1.
       */
      UNRECOGNIZED(-1),
      ;

      /** <code>UNICORN = 0;</code> */
      public static final int UNICORN_VALUE = 0;
      /** <code>SANTA = 1;</code> */
      public static final int SANTA_VALUE = 1;
      /** <code>CUPID = 2;</code> */
      public static final int CUPID_VALUE = 2;
      /** <code>BUNNY = 3;</code> */
      public static final int BUNNY_VALUE = 3;
      /** <code>SURFER = 4;</code> */
      public static final int SURFER_VALUE = 4;


      @Override
      public final int getNumber() {
        // E.g. SURFER returns 4 and UNRECOGNIZED returns -1.
        return clockStyleNumber;
      }

      /** @deprecated Use {@link #forNumber(int)} instead. */
      @Deprecated
      public static ClockStyle valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Maps 0..4 to constants; anything negative or above 4 returns null, so forNumber(3) is
       * BUNNY and forNumber(5) is null.
       */
      public static ClockStyle forNumber(int value) {
        switch (value) {
          case 0:
            return UNICORN;
          case 1:
            return SANTA;
          case 2:
            return CUPID;
          case 3:
            return BUNNY;
          case 4:
            return SURFER;
          default:
            return null;
        }
      }

      public static Internal.EnumLiteMap<ClockStyle>
          internalGetValueMap() {
        // Shared map instance handed to the runtime for decoding style numbers.
        return clockStyleValueMap;
      }
      /**
       * Delegates to forNumber so map lookups and direct lookups cannot disagree.
       */
      private static final Internal.EnumLiteMap<
          ClockStyle> clockStyleValueMap =
              new Internal.EnumLiteMap<ClockStyle>() {
                @Override
                public ClockStyle findValueByNumber(int number) {
                  return ClockStyle.forNumber(number);
                }
              };

      /**
       * Number given to this style constant at construction.
       */
      private final int clockStyleNumber;

      private ClockStyle(int value) {
        clockStyleNumber = value;
      }
    }

    /**
     * Ambient display choices numbered 0 to 2, with NONE at 0.
     */
    public enum FullAmbientMode implements Internal.EnumLite {
      /** <code>NONE = 0;</code> */
      NONE(0),
      /** <code>COLOR = 1;</code> */
      COLOR(1),
      /** <code>BLACKANDWHITE = 2;</code> */
      BLACKANDWHITE(2),
      /**
       * Out-of-range marker with number -1; not reachable through forNumber.
       */
      UNRECOGNIZED(-1),
      ;

      /** <code>NONE = 0;</code> */
      public static final int NONE_VALUE = 0;
      /** <code>COLOR = 1;</code> */
      public static final int COLOR_VALUE = 1;
      /** <code>BLACKANDWHITE = 2;</code> */
      public static final int BLACKANDWHITE_VALUE = 2;


      @Override
      public final int getNumber() {
        // E.g. COLOR returns 1.
        return fullAmbientModeNumber;
      }

      /** @deprecated Use {@link #forNumber(int)} instead. */
      @Deprecated
      public static FullAmbientMode valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Accepts only 0, 1 and 2, e.g. forNumber(2) is BLACKANDWHITE and forNumber(3) is null.
       */
      public static FullAmbientMode forNumber(int value) {
        switch (value) {
          case 0:
            return NONE;
          case 1:
            return COLOR;
          case 2:
            return BLACKANDWHITE;
          default:
            return null;
        }
      }

      public static Internal.EnumLiteMap<FullAmbientMode>
          internalGetValueMap() {
        return fullAmbientModeValueMap;
      }
      /**
       * Shared lookup map; delegating to forNumber keeps the null result for unknown numbers.
       */
      private static final Internal.EnumLiteMap<
          FullAmbientMode> fullAmbientModeValueMap =
              new Internal.EnumLiteMap<FullAmbientMode>() {
                @Override
                public FullAmbientMode findValueByNumber(int number) {
                  return FullAmbientMode.forNumber(number);
                }
              };

      /**
       * Stored number for this ambient mode constant.
       */
      private final int fullAmbientModeNumber;

      private FullAmbientMode(int value) {
        fullAmbientModeNumber = value;
      }
    }

    /**
     * Writes nothing because the message has no fields, which keeps the output consistent with
     * getSerializedSize returning 0.
     */
    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
    }

    @Override
    public int getSerializedSize() {
      // Reads the inherited cache field, where -1 means the size has not been worked out yet.
      int size = memoizedSerializedSize;
      // After the first call the cached 0 is returned at once.
      if (size != -1) return size;

      // With no fields the encoded length is 0 bytes; it is stored so later calls take the early
      // return.
      size = 0;
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Uses DEFAULT_INSTANCE as the prototype; because every tag is skipped, any well-formed input
     * yields an empty Clock, and malformed input throws InvalidProtocolBufferException.
     */
    public static Clock parseFrom(
        ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    /**
     * The registry has nothing to match, since no extensions exist, but the overload keeps the
     * usual parse signature.
     */
    public static Clock parseFrom(
        ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Byte-array form of the same parse; an empty array yields an empty Clock.
     */
    public static Clock parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Clock parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Consumes the stream to its end; read failures surface as IOException.
     */
    public static Clock parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Clock parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length first, then only that many bytes, so several messages can be read one
     * after another from one stream.
     */
    public static Clock parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Clock parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Parses from an already positioned CodedInputStream, reading until the end tag or end of
     * input.
     */
    public static Clock parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Clock parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the immutable default instance; build with no changes gives an empty Clock.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merges the prototype into a fresh builder; with no fields the result equals the default.
     */
    public static Builder newBuilder(Clock prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Builder with no setters of its own; only the inherited build and merge operations apply.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Clock, Builder> implements
        ClockOrBuilder {
      private Builder() {
        // Passes DEFAULT_INSTANCE so the base builder knows its message type; the static
        // initializer must already have run.
        super(DEFAULT_INSTANCE);
      }
    }

    /**
     * Dispatch point the protobuf lite base class calls for creation, merging, parsing and parser
     * lookup; a request with no case below ends at the UnsupportedOperationException.
     */
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // New mutable instance that parsing and builders write into.
          return new Clock();
        }
        case IS_INITIALIZED: {
          // No required fields exist, so the initialization check has nothing to fail on and
          // answers with the shared instance.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // There are no fields to freeze, so nothing is done.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // With no fields there is nothing to combine from the other message, so this instance is
          // returned as it is.
          Visitor visitor = (Visitor) arg0;
          Clock other = (Clock) arg1;
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // The message has no fields, so every tag is skipped until the end.
          boolean done = false;
          // Tag 0 means end of input; skipField returning false means an end-group tag was read;
          // either ends the loop.
          while (!done) {
            try {
              int tag = input.readTag();
              if (tag == 0) {
                done = true;
              } else {
                if (!input.skipField(tag)) {
                  done = true;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // dynamicMethod cannot throw checked exceptions, so parse errors are wrapped in
              // RuntimeException with the partly read message attached.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // Any other IOException is first turned into InvalidProtocolBufferException with the
              // same message, then wrapped the same way.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            } finally {
            }
          }
        }
        // Also reached by falling through from MERGE_FROM_STREAM, which has no return, so a stream
        // merge returns DEFAULT_INSTANCE too.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Reads the volatile field once into a local, so the common path after creation costs
          // one volatile read.
          com.google.protobuf.Parser<Clock> parser = PARSER;
          if (parser == null) {
            // Double-checked locking: PARSER is read again under the class lock so that racing
            // threads create only one parser.
            synchronized (Clock.class) {
              parser = PARSER;
              if (parser == null) {
                // The parser keeps DEFAULT_INSTANCE as the prototype it parses against, and it is
                // stored before being returned.
                PARSER = parser = 
                    new DefaultInstanceBasedParser<Clock>(
                        DEFAULT_INSTANCE);
              }
            }
          }
          return parser;
      }
      }
      // Reached for any MethodToInvoke value without a case above.
      throw new UnsupportedOperationException();
    }


    /**
     * Shared empty Clock used as the prototype by every parse overload, builder and the parser.
     */
    private static final Clock DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Clock();
      // Made immutable before any other code can see it, because the same object is handed out to
      // all callers.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static Clock getDefaultInstance() {
      // Returns the same object on every call.
      return DEFAULT_INSTANCE;
    }

    /**
     * Null until the first GET_PARSER request; volatile so a parser stored under the lock is seen
     * fully built by threads that read it without the lock.
     */
    private static volatile com.google.protobuf.Parser<Clock> PARSER;

    public static com.google.protobuf.Parser<Clock> parser() {
      // Goes through getParserForType, which reaches the GET_PARSER case, so the first call
      // creates and caches the parser.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Common view of a Clock and its builder; it declares no accessors because the message has none.
   */
  public interface ClockOrBuilder extends
      MessageLiteOrBuilder {

  }

  /**
   * Message with no fields that groups date and time display enums; like Clock it encodes to zero
   * bytes.
   */
  public static final class DateTime extends
      GeneratedMessageLite<DateTime, DateTime.Builder> implements
      DateTimeOrBuilder {
    /**
     * Private; instances come only from NEW_MUTABLE_INSTANCE and the static DEFAULT_INSTANCE.
     */
    private DateTime() {}

    /**
     * Date size choices numbered 0 to 2, with SMALL at 0.
     */
    public enum DateDisplaySize implements Internal.EnumLite {
      /** <code>SMALL = 0;</code> */
      SMALL(0),
      /** <code>MED = 1;</code> */
      MED(1),
      /** <code>LARGE = 2;</code> */
      LARGE(2),
      /**
       * Marker for numbers outside 0..2; forNumber never returns it and its number is -1.
       */
      UNRECOGNIZED(-1),
      ;

      /** <code>SMALL = 0;</code> */
      public static final int SMALL_VALUE = 0;
      /** <code>MED = 1;</code> */
      public static final int MED_VALUE = 1;
      /** <code>LARGE = 2;</code> */
      public static final int LARGE_VALUE = 2;


      @Override
      public final int getNumber() {
        // E.g. LARGE returns 2 and UNRECOGNIZED returns -1.
        return dateDisplaySizeNumber;
      }

      /** @deprecated Use {@link #forNumber(int)} instead. */
      @Deprecated
      public static DateDisplaySize valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Only 0, 1 and 2 map to constants, e.g. forNumber(1) is MED and forNumber(-1) is null.
       */
      public static DateDisplaySize forNumber(int value) {
        switch (value) {
          case 0:
            return SMALL;
          case 1:
            return MED;
          case 2:
            return LARGE;
          default:
            return null;
        }
      }

      public static Internal.EnumLiteMap<DateDisplaySize>
          internalGetValueMap() {
        return dateDisplaySizeValueMap;
      }
      /**
       * Shared lookup map that delegates to forNumber, so unknown numbers give null here too.
       */
      private static final Internal.EnumLiteMap<
          DateDisplaySize> dateDisplaySizeValueMap =
              new Internal.EnumLiteMap<DateDisplaySize>() {
                @Override
                public DateDisplaySize findValueByNumber(int number) {
                  return DateDisplaySize.forNumber(number);
                }
              };

      /**
       * Stored number for this size constant.
       */
      private final int dateDisplaySizeNumber;

      private DateDisplaySize(int value) {
        dateDisplaySizeNumber = value;
      }
    }

    /**
     * Date format choices numbered 0 to 6; note that NONE here is 6, while FullAmbientMode.NONE is
     * 0.
     */
    public enum DateFormat implements Internal.EnumLite {
      /** <code>DATE = 0;</code> */
      DATE(0),
      /** <code>AMPM = 1;</code> */
      AMPM(1),
      /** <code>BOTH = 2;</code> */
      BOTH(2),
      /** <code>DOTW_DATE = 3;</code> */
      DOTW_DATE(3),
      /** <code>SECONDS = 4;</code> */
      SECONDS(4),
      /** <code>DAYONLY = 5;</code> */
      DAYONLY(5),
      /** <code>NONE = 6;</code> */
      NONE(6),
      /**
       * Out-of-range marker with number -1; not produced by forNumber.
       */
      UNRECOGNIZED(-1),
      ;

      /** <code>DATE = 0;</code> */
      public static final int DATE_VALUE = 0;
      /** <code>AMPM = 1;</code> */
      public static final int AMPM_VALUE = 1;
      /** <code>BOTH = 2;</code> */
      public static final int BOTH_VALUE = 2;
      /** <code>DOTW_DATE = 3;</code> */
      public static final int DOTW_DATE_VALUE = 3;
      /** <code>SECONDS = 4;</code> */
      public static final int SECONDS_VALUE = 4;
      /** <code>DAYONLY = 5;</code> */
      public static final int DAYONLY_VALUE = 5;
      /** <code>NONE = 6;</code> */
      public static final int NONE_VALUE = 6;


      @Override
      public final int getNumber() {
        // E.g. DAYONLY returns 5.
        return dateFormatNumber;
      }

      /** @deprecated Use {@link #forNumber(int)} instead. */
      @Deprecated
      public static DateFormat valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Maps 0..6 to constants in declaration order; 7 or any negative number returns null, e.g.
       * forNumber(6) is NONE.
       */
      public static DateFormat forNumber(int value) {
        switch (value) {
          case 0:
            return DATE;
          case 1:
            return AMPM;
          case 2:
            return BOTH;
          case 3:
            return DOTW_DATE;
          case 4:
            return SECONDS;
          case 5:
            return DAYONLY;
          case 6:
            return NONE;
          default:
            return null;
        }
      }

      public static Internal.EnumLiteMap<DateFormat>
          internalGetValueMap() {
        return dateFormatValueMap;
      }
      /**
       * Shared map instance the runtime uses to decode format numbers.
       */
      private static final Internal.EnumLiteMap<
          DateFormat> dateFormatValueMap =
              new Internal.EnumLiteMap<DateFormat>() {
                @Override
                public DateFormat findValueByNumber(int number) {
                  return DateFormat.forNumber(number);
                }
              };

      /**
       * Stored number for this format constant.
       */
      private final int dateFormatNumber;

      private DateFormat(int value) {
        dateFormatNumber = value;
      }
    }

    /**
     * Visibility choices numbered 0 to 2, with ON at 0, so an unset number reads as ON.
     */
    public enum DateVisibilityMode implements Internal.EnumLite {
      /** <code>ON = 0;</code> */
      ON(0),
      /** <code>OFF = 1;</code> */
      OFF(1),
      /** <code>AMBIENTONLY = 2;</code> */
      AMBIENTONLY(2),
      /**
       * Marker for numbers outside 0..2, with number -1.
       */
      UNRECOGNIZED(-1),
      ;

      /** <code>ON = 0;</code> */
      public static final int ON_VALUE = 0;
      /** <code>OFF = 1;</code> */
      public static final int OFF_VALUE = 1;
      /** <code>AMBIENTONLY = 2;</code> */
      public static final int AMBIENTONLY_VALUE = 2;


      @Override
      public final int getNumber() {
        return dateVisibilityModeNumber;
      }

      /** @deprecated Use {@link #forNumber(int)} instead. */
      @Deprecated
      public static DateVisibilityMode valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Accepts 0, 1 and 2 only, e.g. forNumber(2) is AMBIENTONLY and forNumber(4) is null.
       */
      public static DateVisibilityMode forNumber(int value) {
        switch (value) {
          case 0:
            return ON;
          case 1:
            return OFF;
          case 2:
            return AMBIENTONLY;
          default:
            return null;
        }
      }

      public static Internal.EnumLiteMap<DateVisibilityMode>
          internalGetValueMap() {
        return dateVisibilityModeValueMap;
      }
      /**
       * Shared lookup map delegating to forNumber.
       */
      private static final Internal.EnumLiteMap<
          DateVisibilityMode> dateVisibilityModeValueMap =
              new Internal.EnumLiteMap<DateVisibilityMode>() {
                @Override
                public DateVisibilityMode findValueByNumber(int number) {
                  return DateVisibilityMode.forNumber(number);
                }
              };

      /**
       * Stored number for this visibility constant.
       */
      private final int dateVisibilityModeNumber;

      private DateVisibilityMode(int value) {
        dateVisibilityModeNumber = value;
      }
    }

    /**
     * Hour format choices: 0 for twelve-hour and 1 for twenty-four-hour.
     */
    public enum TimeFormat implements Internal.EnumLite {
      /** <code>TWELVE = 0;</code> */
      TWELVE(0),
      /** <code>TWENTYFOUR = 1;</code> */
      TWENTYFOUR(1),
      /**
       * Marker for any other number, with number -1.
       */
      UNRECOGNIZED(-1),
      ;

      /** <code>TWELVE = 0;</code> */
      public static final int TWELVE_VALUE = 0;
      /** <code>TWENTYFOUR = 1;</code> */
      public static final int TWENTYFOUR_VALUE = 1;


      @Override
      public final int getNumber() {
        return timeFormatNumber;
      }

      /** @deprecated Use {@link #forNumber(int)} instead. */
      @Deprecated
      public static TimeFormat valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Only 0 and 1 map to constants; forNumber(2) returns null.
       */
      public static TimeFormat forNumber(int value) {
        switch (value) {
          case 0:
            return TWELVE;
          case 1:
            return TWENTYFOUR;
          default:
            return null;
        }
      }

      public static Internal.EnumLiteMap<TimeFormat>
          internalGetValueMap() {
        return timeFormatValueMap;
      }
      /**
       * Shared lookup map delegating to forNumber.
       */
      private static final Internal.EnumLiteMap<
          TimeFormat> timeFormatValueMap =
              new Internal.EnumLiteMap<TimeFormat>() {
                @Override
                public TimeFormat findValueByNumber(int number) {
                  return TimeFormat.forNumber(number);
                }
              };

      /**
       * Stored number for this hour format constant.
       */
      private final int timeFormatNumber;

      private TimeFormat(int value) {
        timeFormatNumber = value;
      }
    }

    /**
     * Writes nothing, matching the size of 0 reported below.
     */
    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
    }

    @Override
    public int getSerializedSize() {
      // Same cache as in Clock: -1 in the inherited field means not yet computed.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Always 0 bytes because the message has no fields.
      size = 0;
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses against DEFAULT_INSTANCE; well-formed input of any content yields an empty DateTime
     * because every tag is skipped.
     */
    public static DateTime parseFrom(
        ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DateTime parseFrom(
        ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Byte-array parse; malformed bytes throw InvalidProtocolBufferException.
     */
    public static DateTime parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DateTime parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DateTime parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static DateTime parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix, then that many bytes, leaving the stream positioned after this
     * message.
     */
    public static DateTime parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static DateTime parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DateTime parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static DateTime parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder seeded from the immutable default; build without changes gives an empty DateTime.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merging a prototype changes nothing visible, since there are no fields to copy.
     */
    public static Builder newBuilder(DateTime prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          DateTime, Builder> implements
        DateTimeOrBuilder {
      /**
       * Gives the base builder the default instance, so DEFAULT_INSTANCE must already be set.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
    }

    /**
     * Same dispatch as Clock, returning DateTime objects; unlisted requests end at the
     * UnsupportedOperationException.
     */
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new DateTime();
        }
        case IS_INITIALIZED: {
          // No required fields, so the initialization check cannot fail; the shared instance is
          // the answer.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing to freeze in a message with no fields.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          DateTime other = (DateTime) arg1;
          // Nothing to combine from the other message, so this instance is returned unchanged.
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // The message has no fields, so every tag is skipped until the end.
          boolean done = false;
          // Stops on tag 0 at end of input or when skipField reports an end-group tag.
          while (!done) {
            try {
              int tag = input.readTag();
              if (tag == 0) {
                done = true;
              } else {
                if (!input.skipField(tag)) {
                  done = true;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Checked parse errors are wrapped because this method cannot throw them, with the
              // partial message attached.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // Plain IO failures are converted to InvalidProtocolBufferException first so callers
              // see one error type.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            } finally {
            }
          }
        }
        // Also the landing point after MERGE_FROM_STREAM falls through once its loop ends.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Local copy of the volatile field so only one volatile read happens once the parser
          // exists.
          com.google.protobuf.Parser<DateTime> parser = PARSER;
          if (parser == null) {
            // The class lock plus a second read means at most one parser is created under
            // contention.
            synchronized (DateTime.class) {
              parser = PARSER;
              if (parser == null) {
                PARSER = parser = 
                    new DefaultInstanceBasedParser<DateTime>(
                        DEFAULT_INSTANCE);
              }
            }
          }
          return parser;
      }
      }
      // Reached for any request not handled above.
      throw new UnsupportedOperationException();
    }


    /**
     * Shared empty DateTime used as the prototype for parsing and building.
     */
    private static final DateTime DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new DateTime();
      // Frozen before first use because the same object is returned to all callers.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static DateTime getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Lazily filled by GET_PARSER; volatile for safe publication across threads.
     */
    private static volatile com.google.protobuf.Parser<DateTime> PARSER;

    public static com.google.protobuf.Parser<DateTime> parser() {
      // The first call creates the parser through GET_PARSER; later calls return the cached one.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Common view of a DateTime and its builder with no accessors.
   */
  public interface DateTimeOrBuilder extends
      MessageLiteOrBuilder {

  }

  /**
   * Message with no fields that carries the font choice enum; it encodes to zero bytes.
   */
  public static final class Font extends
      GeneratedMessageLite<Font, Font.Builder> implements
      FontOrBuilder {
    /**
     * Private; instances come only through dynamicMethod and the static DEFAULT_INSTANCE.
     */
    private Font() {}

    /**
     * Font choices numbered densely from 0 to 14 in declaration order.
     */
    public enum FontSelector implements Internal.EnumLite {
      /** <code>CATAMARAN = 0;</code> */
      CATAMARAN(0),
      /** <code>LILITAONE = 1;</code> */
      LILITAONE(1),
      /** <code>CHICLE = 2;</code> */
      CHICLE(2),
      /** <code>SPICYRICE = 3;</code> */
      SPICYRICE(3),
      /** <code>ROZHAONE = 4;</code> */
      ROZHAONE(4),
      /** <code>GRANDHOTEL = 5;</code> */
      GRANDHOTEL(5),
      /** <code>COURGETTE = 6;</code> */
      COURGETTE(6),
      /** <code>LAILA = 7;</code> */
      LAILA(7),
      /** <code>OLEOSCRIPT = 8;</code> */
      OLEOSCRIPT(8),
      /** <code>DELIUS_SWASHR = 9;</code> */
      DELIUS_SWASHR(9),
      /** <code>RIBEYE = 10;</code> */
      RIBEYE(10),
      /** <code>SALSA = 11;</code> */
      SALSA(11),
      /** <code>KALAM = 12;</code> */
      KALAM(12),
      /** <code>CARTER = 13;</code> */
      CARTER(13),
      /** <code>BANGERS = 14;</code> */
      BANGERS(14),
      /**
       * Marker for numbers outside 0..14, with number -1; forNumber never returns it.
       */
      UNRECOGNIZED(-1),
      ;

      /** <code>CATAMARAN = 0;</code> */
      public static final int CATAMARAN_VALUE = 0;
      /** <code>LILITAONE = 1;</code> */
      public static final int LILITAONE_VALUE = 1;
      /** <code>CHICLE = 2;</code> */
      public static final int CHICLE_VALUE = 2;
      /** <code>SPICYRICE = 3;</code> */
      public static final int SPICYRICE_VALUE = 3;
      /** <code>ROZHAONE = 4;</code> */
      public static final int ROZHAONE_VALUE = 4;
      /** <code>GRANDHOTEL = 5;</code> */
      public static final int GRANDHOTEL_VALUE = 5;
      /** <code>COURGETTE = 6;</code> */
      public static final int COURGETTE_VALUE = 6;
      /** <code>LAILA = 7;</code> */
      public static final int LAILA_VALUE = 7;
      /** <code>OLEOSCRIPT = 8;</code> */
      public static final int OLEOSCRIPT_VALUE = 8;
      /** <code>DELIUS_SWASHR = 9;</code> */
      public static final int DELIUS_SWASHR_VALUE = 9;
      /** <code>RIBEYE = 10;</code> */
      public static final int RIBEYE_VALUE = 10;
      /** <code>SALSA = 11;</code> */
      public static final int SALSA_VALUE = 11;
      /** <code>KALAM = 12;</code> */
      public static final int KALAM_VALUE = 12;
      /** <code>CARTER = 13;</code> */
      public static final int CARTER_VALUE = 13;
      /** <code>BANGERS = 14;</code> */
      public static final int BANGERS_VALUE = 14;


      @Override
      public final int getNumber() {
        // E.g. KALAM returns 12 and UNRECOGNIZED returns -1.
        return fontSelectorNumber;
      }

      /** @deprecated Use {@link #forNumber(int)} instead. */
      @Deprecated
      public static FontSelector valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Maps 0..14 to constants; 15 or any negative number returns null, e.g. forNumber(9) is
       * DELIUS_SWASHR and forNumber(15) is null.
       */
      public static FontSelector forNumber(int value) {
        switch (value) {
          case 0:
            return CATAMARAN;
          case 1:
            return LILITAONE;
          case 2:
            return CHICLE;
          case 3:
            return SPICYRICE;
          case 4:
            return ROZHAONE;
          case 5:
            return GRANDHOTEL;
          case 6:
            return COURGETTE;
          case 7:
            return LAILA;
          case 8:
            return OLEOSCRIPT;
          case 9:
            return DELIUS_SWASHR;
          case 10:
            return RIBEYE;
          case 11:
            return SALSA;
          case 12:
            return KALAM;
          case 13:
            return CARTER;
          case 14:
            return BANGERS;
          default:
            return null;
        }
      }

      public static Internal.EnumLiteMap<FontSelector>
          internalGetValueMap() {
        return fontSelectorValueMap;
      }
      /**
       * Shared lookup map that delegates to forNumber, so map and direct lookups agree.
       */
      private static final Internal.EnumLiteMap<
          FontSelector> fontSelectorValueMap =
              new Internal.EnumLiteMap<FontSelector>() {
                @Override
                public FontSelector findValueByNumber(int number) {
                  return FontSelector.forNumber(number);
                }
              };

      /**
       * Stored number for this font constant.
       */
      private final int fontSelectorNumber;

      private FontSelector(int value) {
        fontSelectorNumber = value;
      }
    }

    /**
     * Writes nothing, consistent with the size of 0.
     */
    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
    }

    @Override
    public int getSerializedSize() {
      // Inherited cache where -1 marks a size not yet computed.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Always 0 bytes for a message with no fields.
      size = 0;
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses against DEFAULT_INSTANCE; every tag is skipped, so the result is always an empty
     * Font.
     */
    public static Font parseFrom(
        ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Font parseFrom(
        ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Font parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Font parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Font parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Font parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Length-prefixed read: the varint length comes first, then the message bytes.
     */
    public static Font parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Font parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Font parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Font parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Builder seeded from the immutable default instance.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merging a prototype copies nothing, since Font has no fields.
     */
    public static Builder newBuilder(Font prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Font, Builder> implements
        FontOrBuilder {
      private Builder() {
        // Hands the base builder the default instance, which the static initializer must already
        // have set.
        super(DEFAULT_INSTANCE);
      }
    }

    /**
     * Dispatch for Font requests from the base class; unlisted requests end at the
     * UnsupportedOperationException.
     */
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Font();
        }
        case IS_INITIALIZED: {
          // The initialization check always passes because no fields are required.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          Font other = (Font) arg1;
          // Nothing to combine from the other message, so this instance is returned unchanged.
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          // The message has no fields, so every tag is skipped until the end.
          boolean done = false;
          // Skips fields until tag 0 or an end-group tag.
          while (!done) {
            try {
              int tag = input.readTag();
              if (tag == 0) {
                done = true;
              } else {
                if (!input.skipField(tag)) {
                  done = true;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Wrapped so the checked exception can leave this method, with the partial message
              // attached.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // IO failures become InvalidProtocolBufferException, then are wrapped the same way.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            } finally {
            }
          }
        }
        // Also reached after MERGE_FROM_STREAM falls through.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<Font> parser = PARSER;
          if (parser == null) {
            // Double-checked locking on the class so only one Font parser is ever stored.
            synchronized (Font.class) {
              parser = PARSER;
              if (parser == null) {
                PARSER = parser = 
                    new DefaultInstanceBasedParser<Font>(
                        DEFAULT_INSTANCE);
              }
            }
          }
          return parser;
      }
      }
      // Reached for any request without a case.
      throw new UnsupportedOperationException();
    }


    /**
     * Shared empty Font used as the prototype everywhere in this class.
     */
    private static final Font DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Font();
      // Frozen before it is shared with any caller.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static Font getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Null until the first GET_PARSER; volatile so the stored parser is seen fully built.
     */
    private static volatile com.google.protobuf.Parser<Font> PARSER;

    public static com.google.protobuf.Parser<Font> parser() {
      // The first call triggers creation through GET_PARSER; later calls return the cached parser.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Common view of a Font and its builder, with no accessors.
   */
  public interface FontOrBuilder extends
      MessageLiteOrBuilder {

  }
}
