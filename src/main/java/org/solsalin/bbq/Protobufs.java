/*
 * Defines three message types for the protocol-buffer lite runtime: a four-part client version, a
 * broadcast query that can carry that version as a nested message, and a broadcast query response,
 * each with a read-only view interface. Outside code cannot change a message directly; changes go
 * through its Builder, which edits a private instance after copyOnWrite and hands it out on build.
 * Output flows through writeTo and a memoized getSerializedSize. Parsing flows from the static
 * parseFrom overloads into the library, which calls back into dynamicMethod to create, fill and
 * freeze instances. Scalar, string and bytes fields equal to zero or empty are not written, so on
 * the wire an unset value and a zero value look the same.
 */
package org.solsalin.bbq;

/**
 * Serves only as an outer holder: the private constructor blocks instances, and all content lives
 * in the nested types and interfaces.
 */
public final class Protobufs {
  private Protobufs() {}
  /**
   * The body is empty, so a call leaves the registry as it was; no message here declares extension
   * fields that would need adding.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Carries a text vendor and three unsigned 32-bit numbers, and is the nested value behind field
   * 1 of BroadcastQuery. Fields change only through the private setters, which the Builder reaches
   * on its own instance.
   */
  public  static final class ClientVersion extends
      com.google.protobuf.GeneratedMessageLite<
          ClientVersion, ClientVersion.Builder> implements
      ClientVersionOrBuilder {
    /**
     * The vendor starts as the empty string, not null, so the isEmpty checks in writeTo,
     * getSerializedSize and VISIT never meet null; the three ints start at 0 by the language's
     * rules.
     */
    private ClientVersion() {
      vendor_ = "";
    }
    /**
     * The wire code below writes the literal 1 rather than reading this constant, so renumbering
     * the field takes edits in writeTo, getSerializedSize and the parse switch as well.
     */
    public static final int VENDOR_FIELD_NUMBER = 1;
    private java.lang.String vendor_;
    /**
     * <code>string vendor = 1;</code>
     */
    public java.lang.String getVendor() {
      return vendor_;
    }
    /**
     * <code>string vendor = 1;</code>
     */
    public com.google.protobuf.ByteString
        getVendorBytes() {
      // Encodes the String to UTF-8 afresh on every call; nothing is cached, so each call pays for
      // a new copy.
      return com.google.protobuf.ByteString.copyFromUtf8(vendor_);
    }
    /**
     * <code>string vendor = 1;</code>
     */
    private void setVendor(
        java.lang.String value) {
      // Null is rejected at once so vendor_ keeps its never-null rule; to unset the field, callers
      // use clearVendor, which restores the empty default.
      if (value == null) {
    throw new NullPointerException();
  }
  
      vendor_ = value;
    }
    /**
     * <code>string vendor = 1;</code>
     */
    private void clearVendor() {
      
      // Reads the frozen default's vendor, which its constructor set to the empty string; this
      // depends on the static block having built DEFAULT_INSTANCE, which the class loading order
      // ensures.
      vendor_ = getDefaultInstance().getVendor();
    }
    /**
     * <code>string vendor = 1;</code>
     */
    private void setVendorBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 before decoding, so the stored String encodes back to
  // the same bytes; on rejection the field keeps its old value.
  checkByteStringIsUtf8(value);
      vendor_ = value.toStringUtf8();
    }

    public static final int MAJOR_FIELD_NUMBER = 2;
    /**
     * Holds an unsigned 32-bit value in a signed int: values above 2147483647 read back negative,
     * for example 4294967295 appears as -1, and writeUInt32 writes that same bit pattern back out
     * unchanged.
     */
    private int major_;
    /**
     * <code>uint32 major = 2;</code>
     */
    public int getMajor() {
      return major_;
    }
    /**
     * <code>uint32 major = 2;</code>
     */
    private void setMajor(int value) {
      
      major_ = value;
    }
    /**
     * <code>uint32 major = 2;</code>
     */
    private void clearMajor() {
      
      // Zero is both the default and the value writeTo skips, so a cleared number disappears from
      // the wire.
      major_ = 0;
    }

    public static final int MINOR_FIELD_NUMBER = 3;
    private int minor_;
    /**
     * <code>uint32 minor = 3;</code>
     */
    public int getMinor() {
      return minor_;
    }
    /**
     * <code>uint32 minor = 3;</code>
     */
    private void setMinor(int value) {
      
      minor_ = value;
    }
    /**
     * <code>uint32 minor = 3;</code>
     */
    private void clearMinor() {
      
      minor_ = 0;
    }

    public static final int PATCH_FIELD_NUMBER = 4;
    private int patch_;
    /**
     * <code>uint32 patch = 4;</code>
     */
    public int getPatch() {
      return patch_;
    }
    /**
     * <code>uint32 patch = 4;</code>
     */
    private void setPatch(int value) {
      
      patch_ = value;
    }
    /**
     * <code>uint32 patch = 4;</code>
     */
    private void clearPatch() {
      
      patch_ = 0;
    }

    /**
     * Writes fields in ascending number order and skips any that still hold the default. Example:
     * vendor "abc", major 1, rest zero gives tag 0x0A, length 3, the three bytes, then tag 0x10
     * and value 0x01, seven bytes in all.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (!vendor_.isEmpty()) {
        output.writeString(1, getVendor());
      }
      if (major_ != 0) {
        output.writeUInt32(2, major_);
      }
      if (minor_ != 0) {
        output.writeUInt32(3, minor_);
      }
      if (patch_ != 0) {
        output.writeUInt32(4, patch_);
      }
    }

    public int getSerializedSize() {
      // The cached size lives in memoizedSerializedSize, where -1 means not yet computed; setters
      // do not reset it, so a cached value is right only while the fields stay as they were when
      // it was taken.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Each skip test here must match the one in writeTo exactly, or the reported size would
      // disagree with the bytes written; for the writeTo example the sum is 5 for the vendor plus
      // 2 for major, 7.
      if (!vendor_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getVendor());
      }
      if (major_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(2, major_);
      }
      if (minor_ != 0) {
        // A uint32 costs one tag byte plus one to five value bytes; minor 300 takes 1 + 2 = 3
        // bytes, and a negative int, read as a large unsigned value, takes the full 1 + 5 = 6.
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(3, minor_);
      }
      if (patch_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(4, patch_);
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Each parseFrom overload passes DEFAULT_INSTANCE as the template; the library builds a new
     * instance through dynamicMethod, fills it in the MERGE_FROM_STREAM case, and reports bad
     * input as InvalidProtocolBufferException.
     */
    public static ClientVersion parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ClientVersion parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ClientVersion parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ClientVersion parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Treats the whole stream up to its end as one message; to read several messages one after
     * another from a single stream, write them with a length prefix and use parseDelimitedFrom.
     */
    public static ClientVersion parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ClientVersion parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint byte count first and then only that many bytes, which lets consecutive
     * length-prefixed messages share one stream.
     */
    public static ClientVersion parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ClientVersion parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Parses from a stream the caller already wraps; reading stops at the stream's end or at a
     * zero tag, so any limit on how much is read is the caller's to set.
     */
    public static ClientVersion parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ClientVersion parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the frozen default; the Builder's first setter makes its own copy through
     * copyOnWrite, so builder writes do not reach the shared default.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Merges prototype into a fresh builder; merging skips empty and zero fields, but those are
     * already empty and zero on the fresh side, so the result equals prototype.
     */
    public static Builder newBuilder(ClientVersion prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Wraps one mutable instance in the inherited instance field; every setter calls copyOnWrite
     * first, which copies the instance if build has already handed it out, so earlier built
     * messages keep their values.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ClientVersion, Builder> implements
        ClientVersionOrBuilder {
      // Construct using org.solsalin.bbq.Protobufs.ClientVersion.newBuilder()
      private Builder() {
        // The base builder takes the default as its template, so building without any setter gives
        // an empty ClientVersion.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string vendor = 1;</code>
       */
      public java.lang.String getVendor() {
        // Reads go straight to the instance without copyOnWrite, because reading changes nothing
        // and needs no private copy.
        return instance.getVendor();
      }
      /**
       * <code>string vendor = 1;</code>
       */
      public com.google.protobuf.ByteString
          getVendorBytes() {
        return instance.getVendorBytes();
      }
      /**
       * <code>string vendor = 1;</code>
       */
      public Builder setVendor(
          java.lang.String value) {
        // copyOnWrite must run before the change; in the other order the write could land in an
        // instance that a built message still shares.
        copyOnWrite();
        // A null value throws NullPointerException from the instance setter after the copy was
        // made, so the builder keeps its copy with the old vendor.
        instance.setVendor(value);
        return this;
      }
      /**
       * <code>string vendor = 1;</code>
       */
      public Builder clearVendor() {
        copyOnWrite();
        instance.clearVendor();
        return this;
      }
      /**
       * <code>string vendor = 1;</code>
       */
      public Builder setVendorBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Bytes that are not valid UTF-8 throw from the instance setter and leave the vendor as it
        // was.
        instance.setVendorBytes(value);
        return this;
      }

      /**
       * <code>uint32 major = 2;</code>
       */
      public int getMajor() {
        return instance.getMajor();
      }
      /**
       * <code>uint32 major = 2;</code>
       */
      public Builder setMajor(int value) {
        // Any int is accepted, negatives included, since negative ints stand for the upper half of
        // the unsigned 32-bit range.
        copyOnWrite();
        instance.setMajor(value);
        return this;
      }
      /**
       * <code>uint32 major = 2;</code>
       */
      public Builder clearMajor() {
        copyOnWrite();
        instance.clearMajor();
        return this;
      }

      /**
       * <code>uint32 minor = 3;</code>
       */
      public int getMinor() {
        return instance.getMinor();
      }
      /**
       * <code>uint32 minor = 3;</code>
       */
      public Builder setMinor(int value) {
        copyOnWrite();
        instance.setMinor(value);
        return this;
      }
      /**
       * <code>uint32 minor = 3;</code>
       */
      public Builder clearMinor() {
        copyOnWrite();
        instance.clearMinor();
        return this;
      }

      /**
       * <code>uint32 patch = 4;</code>
       */
      public int getPatch() {
        return instance.getPatch();
      }
      /**
       * <code>uint32 patch = 4;</code>
       */
      public Builder setPatch(int value) {
        copyOnWrite();
        instance.setPatch(value);
        return this;
      }
      /**
       * <code>uint32 patch = 4;</code>
       */
      public Builder clearPatch() {
        copyOnWrite();
        instance.clearPatch();
        return this;
      }
    }
    /**
     * Single entry point through which the lite runtime asks for type-specific work; each case
     * answers one MethodToInvoke kind, and a kind not listed ends in
     * UnsupportedOperationException.
     */
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // A blank instance with all defaults, used when the runtime needs a fresh one to fill.
          return new ClientVersion();
        }
        case IS_INITIALIZED: {
          // No field here is marked required, so there is nothing to check; returning the non-null
          // default reports the message as complete.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Strings and ints cannot change after assignment, so this type has nothing to freeze.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // Runs the visitor over this and other field by field; under a merge each call keeps
          // this value unless other's counts as present, meaning non-empty for the string and
          // non-zero for ints. Example: this major 2 with other major 0 stays 2; other major 5
          // gives 5.
          Visitor visitor = (Visitor) arg0;
          ClientVersion other = (ClientVersion) arg1;
          vendor_ = visitor.visitString(!vendor_.isEmpty(),
          vendor_,
          !other.vendor_.isEmpty(), other.vendor_);
          major_ = visitor.visitInt(major_ != 0,
          major_,
          other.major_ != 0, other.major_);
          minor_ = visitor.visitInt(minor_ != 0,
          minor_,
          other.minor_ != 0, other.minor_);
          patch_ = visitor.visitInt(patch_ != 0,
          patch_,
          other.patch_ != 0, other.patch_);
          // No extra state is merged for this type; the empty branch leaves everything the visits
          // above already set.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {

          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          // Reads tag after tag into this instance; a tag is the field number shifted left by
          // three joined with the wire type, so 10 is field 1 length-delimited and 16, 24 and 32
          // are fields 2 to 4 as varints.
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          try {
            while (!done) {
              // readTag gives 0 at the end of the input, which case 0 turns into the end of the
              // loop.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown fields, and known numbers arriving with a different wire type, are
                  // skipped and not kept; skipField returns false on an end-group tag, which also
                  // ends the loop.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                case 10: {
                  // Fails with InvalidProtocolBufferException on bytes that are not valid UTF-8,
                  // the same rule setVendorBytes enforces.
                  java.lang.String s = input.readStringRequireUtf8();

                  vendor_ = s;
                  break;
                }
                case 16: {

                  // If field 2 appears twice in the input, the later value overwrites the earlier,
                  // so the last one read wins; the same holds for minor and patch.
                  major_ = input.readUInt32();
                  break;
                }
                case 24: {

                  minor_ = input.readUInt32();
                  break;
                }
                case 32: {

                  patch_ = input.readUInt32();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod cannot throw checked exceptions, so parse errors leave wrapped in a
            // RuntimeException; setUnfinishedMessage attaches this partly filled instance so the
            // caller can see what was read before the failure.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // A plain IOException is first turned into an InvalidProtocolBufferException with the
            // same message, so both kinds of failure reach the caller in one form.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // The stream case has no return of its own and falls through to here once the loop ends,
        // so a finished read returns DEFAULT_INSTANCE; the parsed values stay in this instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked lazy creation: the outer test skips the lock once the parser exists,
          // the inner test under the class lock stops two threads from both creating one, and
          // volatile on PARSER makes the finished object visible to every thread.
          if (PARSER == null) {    synchronized (ClientVersion.class) {
              if (PARSER == null) {
                PARSER =
                  new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * Stays null until the first GET_PARSER request, and is written only inside the lock there.
     */
    private static volatile com.google.protobuf.Parser<ClientVersion> PARSER;
    private static final ClientVersion DEFAULT_INSTANCE;
    static {
      // The default is built and frozen once, when the class loads; clears, builders and parsers
      // all lean on it, and class loading guarantees it exists before any of them runs.
      DEFAULT_INSTANCE = new ClientVersion();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static ClientVersion getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Goes through getParserForType, which reaches the GET_PARSER case, so all callers share the
     * one lazily created parser.
     */
    public static com.google.protobuf.Parser<ClientVersion> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view implemented by both the message and its Builder, so code that only reads can
   * accept either.
   */
  public interface ClientVersionOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string vendor = 1;</code>
     */
    java.lang.String getVendor();
    /**
     * <code>string vendor = 1;</code>
     */
    com.google.protobuf.ByteString
        getVendorBytes();

    /**
     * <code>uint32 major = 2;</code>
     */
    int getMajor();

    /**
     * <code>uint32 minor = 3;</code>
     */
    int getMinor();

    /**
     * <code>uint32 patch = 4;</code>
     */
    int getPatch();
  }

  /**
   * Carries two signed 64-bit ids, an opaque byte payload and a string-to-bytes map. The map is
   * the only field with mutability of its own, so it has separate copy and freeze steps.
   */
  public  static final class BroadcastQueryResponse extends
      com.google.protobuf.GeneratedMessageLite<
          BroadcastQueryResponse, BroadcastQueryResponse.Builder> implements
      BroadcastQueryResponseOrBuilder {
    /**
     * Both object fields start as shared empty values, never null; the shared empty map field
     * starts immutable, so the first write into it makes a private copy.
     */
    private BroadcastQueryResponse() {
      responseMessage_ = com.google.protobuf.ByteString.EMPTY;
      additionalProps_ =
          com.google.protobuf.MapFieldLite.emptyMapField();
    }
    /**
     * A flags word that only the merge branch of VISIT touches, where it is combined with other's
     * by bitwise OR.
     */
    private int bitField0_;
    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    /**
     * sfixed64 always costs 8 bytes plus a one-byte tag whatever the value, so 1 and -1 both take
     * 9 bytes; a value of 0 is not written at all.
     */
    private long requestId_;
    /**
     * <code>sfixed64 request_id = 1;</code>
     */
    public long getRequestId() {
      return requestId_;
    }
    /**
     * <code>sfixed64 request_id = 1;</code>
     */
    private void setRequestId(long value) {
      
      requestId_ = value;
    }
    /**
     * <code>sfixed64 request_id = 1;</code>
     */
    private void clearRequestId() {
      
      requestId_ = 0L;
    }

    public static final int RESPONSE_ID_FIELD_NUMBER = 2;
    /**
     * Same encoding rules as requestId_; zero means unset and never reaches the wire.
     */
    private long responseId_;
    /**
     * <code>sfixed64 response_id = 2;</code>
     */
    public long getResponseId() {
      return responseId_;
    }
    /**
     * <code>sfixed64 response_id = 2;</code>
     */
    private void setResponseId(long value) {
      
      responseId_ = value;
    }
    /**
     * <code>sfixed64 response_id = 2;</code>
     */
    private void clearResponseId() {
      
      responseId_ = 0L;
    }

    public static final int RESPONSE_MESSAGE_FIELD_NUMBER = 3;
    private com.google.protobuf.ByteString responseMessage_;
    /**
     * <code>bytes response_message = 3;</code>
     */
    public com.google.protobuf.ByteString getResponseMessage() {
      return responseMessage_;
    }
    /**
     * <code>bytes response_message = 3;</code>
     */
    private void setResponseMessage(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      // The ByteString is kept by reference; ByteString is immutable, so the stored payload cannot
      // change afterwards.
      responseMessage_ = value;
    }
    /**
     * <code>bytes response_message = 3;</code>
     */
    private void clearResponseMessage() {
      
      // Restores the default's payload, which its constructor set to ByteString.EMPTY; VISIT uses
      // that exact object to recognise an unset payload.
      responseMessage_ = getDefaultInstance().getResponseMessage();
    }

    public static final int ADDITIONAL_PROPS_FIELD_NUMBER = 4;
    /**
     * The entry template sits in a nested holder class, so the JVM builds it only when the map is
     * first encoded or parsed; it types keys as strings defaulting to empty and values as bytes
     * defaulting to empty.
     */
    private static final class AdditionalPropsDefaultEntryHolder {
      static final com.google.protobuf.MapEntryLite<
          java.lang.String, com.google.protobuf.ByteString> defaultEntry =
              com.google.protobuf.MapEntryLite
              .<java.lang.String, com.google.protobuf.ByteString>newDefaultInstance(
                  com.google.protobuf.WireFormat.FieldType.STRING,
                  "",
                  com.google.protobuf.WireFormat.FieldType.BYTES,
                  com.google.protobuf.ByteString.EMPTY);
    }
    /**
     * This reference is replaced, not edited, whenever the current map is frozen; see
     * internalGetMutableAdditionalProps.
     */
    private com.google.protobuf.MapFieldLite<
        java.lang.String, com.google.protobuf.ByteString> additionalProps_;
    private com.google.protobuf.MapFieldLite<java.lang.String, com.google.protobuf.ByteString>
    internalGetAdditionalProps() {
      return additionalProps_;
    }
    private com.google.protobuf.MapFieldLite<java.lang.String, com.google.protobuf.ByteString>
    internalGetMutableAdditionalProps() {
      // Makes a private copy the first time a frozen map would be written, so the shared empty map
      // and any map frozen by MAKE_IMMUTABLE stay as they are; later writes reuse the copy.
      if (!additionalProps_.isMutable()) {
        additionalProps_ = additionalProps_.mutableCopy();
      }
      return additionalProps_;
    }
    public int getAdditionalPropsCount() {
      // Counts the entries of the current map directly, without copying it.
      return internalGetAdditionalProps().size();
    }
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
     */
    public boolean containsAdditionalProps(
        java.lang.String key) {
      // Null keys are rejected before the lookup, since no key in this map can be null.
      if (key == null) { throw new NullPointerException(); }
      return internalGetAdditionalProps().containsKey(key);
    }
    /**
     * Use {@link #getAdditionalPropsMap()} instead.
     */
    @java.lang.Deprecated
    public java.util.Map<java.lang.String, com.google.protobuf.ByteString> getAdditionalProps() {
      return getAdditionalPropsMap();
    }
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
     */
    public java.util.Map<java.lang.String, com.google.protobuf.ByteString> getAdditionalPropsMap() {
      // Wraps the live map in a read-only view rather than copying it; callers cannot change the
      // map through the view.
      return java.util.Collections.unmodifiableMap(
          internalGetAdditionalProps());
    }
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
     */
    public com.google.protobuf.ByteString getAdditionalPropsOrDefault(
        java.lang.String key,
        com.google.protobuf.ByteString defaultValue) {
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, com.google.protobuf.ByteString> map =
          internalGetAdditionalProps();
      // Checks containsKey before get, so a missing key returns defaultValue exactly as passed,
      // null included.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
     */
    public com.google.protobuf.ByteString getAdditionalPropsOrThrow(
        java.lang.String key) {
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, com.google.protobuf.ByteString> map =
          internalGetAdditionalProps();
      // A missing key throws IllegalArgumentException instead of returning null.
      if (!map.containsKey(key)) {
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }

    private java.util.Map<java.lang.String, com.google.protobuf.ByteString>
    getMutableAdditionalPropsMap() {
      // Lets the Builder change the map; it always passes through the copy step, so a frozen map
      // is copied before the first edit.
      return internalGetMutableAdditionalProps();
    }

    /**
     * Writes fields in the same order and with the same default skips as getSerializedSize.
     * Example: requestId 5 and nothing else gives tag 0x09 and eight value bytes, nine bytes in
     * all.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (requestId_ != 0L) {
        output.writeSFixed64(1, requestId_);
      }
      if (responseId_ != 0L) {
        output.writeSFixed64(2, responseId_);
      }
      if (!responseMessage_.isEmpty()) {
        output.writeBytes(3, responseMessage_);
      }
      // Each entry goes out as its own field-4 block holding key as field 1 and value as field 2,
      // in the map's iteration order; an empty map writes nothing, so empty and unset look the
      // same on the wire.
      for (java.util.Map.Entry<java.lang.String, com.google.protobuf.ByteString> entry
           : internalGetAdditionalProps().entrySet()) {
        AdditionalPropsDefaultEntryHolder.defaultEntry.serializeTo(
            output, 4, entry.getKey(), entry.getValue());
      }
    }

    /**
     * Example: requestId 5, responseId 0, a 4-byte payload and an empty map sum to 9 + 0 + (1 tag
     * + 1 length + 4) = 15 bytes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (requestId_ != 0L) {
        size += com.google.protobuf.CodedOutputStream
          .computeSFixed64Size(1, requestId_);
      }
      if (responseId_ != 0L) {
        size += com.google.protobuf.CodedOutputStream
          .computeSFixed64Size(2, responseId_);
      }
      if (!responseMessage_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, responseMessage_);
      }
      for (java.util.Map.Entry<java.lang.String, com.google.protobuf.ByteString> entry
           : internalGetAdditionalProps().entrySet()) {
        // Each entry adds its tag, its length prefix and the encoded key and value, as
        // computeMessageSize counts them for field 4.
        size += AdditionalPropsDefaultEntryHolder.defaultEntry
            .computeMessageSize(4, entry.getKey(), entry.getValue());
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Like the version message, every overload parses with DEFAULT_INSTANCE as the template; the
     * registry variants pass the registry on to the map-entry reads.
     */
    public static BroadcastQueryResponse parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static BroadcastQueryResponse parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BroadcastQueryResponse parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static BroadcastQueryResponse parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BroadcastQueryResponse parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BroadcastQueryResponse parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length first, so several length-prefixed responses can follow one another on
     * one stream.
     */
    public static BroadcastQueryResponse parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BroadcastQueryResponse parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BroadcastQueryResponse parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BroadcastQueryResponse parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(BroadcastQueryResponse prototype) {
      // Merging copies every non-default field and every map entry of prototype into the fresh
      // builder, which gives a builder equal to prototype.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Map edits go through getMutableAdditionalPropsMap after copyOnWrite, so a map shared with a
     * message built earlier is not edited in place.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          BroadcastQueryResponse, Builder> implements
        BroadcastQueryResponseOrBuilder {
      // Construct using org.solsalin.bbq.Protobufs.BroadcastQueryResponse.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>sfixed64 request_id = 1;</code>
       */
      public long getRequestId() {
        return instance.getRequestId();
      }
      /**
       * <code>sfixed64 request_id = 1;</code>
       */
      public Builder setRequestId(long value) {
        // copyOnWrite comes first here, as in every setter, so a response built before this call
        // keeps its request id.
        copyOnWrite();
        instance.setRequestId(value);
        return this;
      }
      /**
       * <code>sfixed64 request_id = 1;</code>
       */
      public Builder clearRequestId() {
        copyOnWrite();
        instance.clearRequestId();
        return this;
      }

      /**
       * <code>sfixed64 response_id = 2;</code>
       */
      public long getResponseId() {
        return instance.getResponseId();
      }
      /**
       * <code>sfixed64 response_id = 2;</code>
       */
      public Builder setResponseId(long value) {
        copyOnWrite();
        instance.setResponseId(value);
        return this;
      }
      /**
       * <code>sfixed64 response_id = 2;</code>
       */
      public Builder clearResponseId() {
        copyOnWrite();
        instance.clearResponseId();
        return this;
      }

      /**
       * <code>bytes response_message = 3;</code>
       */
      public com.google.protobuf.ByteString getResponseMessage() {
        return instance.getResponseMessage();
      }
      /**
       * <code>bytes response_message = 3;</code>
       */
      public Builder setResponseMessage(com.google.protobuf.ByteString value) {
        copyOnWrite();
        // A null payload throws from the instance setter after copyOnWrite has run, leaving the
        // old payload in place.
        instance.setResponseMessage(value);
        return this;
      }
      /**
       * <code>bytes response_message = 3;</code>
       */
      public Builder clearResponseMessage() {
        copyOnWrite();
        instance.clearResponseMessage();
        return this;
      }


      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
       */
      public int getAdditionalPropsCount() {
        // Counts through the read-only view; the figure equals the message's own count.
        return instance.getAdditionalPropsMap().size();
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
       */
      public boolean containsAdditionalProps(
          java.lang.String key) {
        if (key == null) { throw new NullPointerException(); }
        return instance.getAdditionalPropsMap().containsKey(key);
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
       */
      public Builder clearAdditionalProps() {
        copyOnWrite();
        // Clears the builder's private copy only; a response built earlier keeps all its entries.
        instance.getMutableAdditionalPropsMap().clear();
        return this;
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
       */
      public Builder removeAdditionalProps(
          java.lang.String key) {
        // The null check runs before copyOnWrite, so a null key throws without any copy; removing
        // a key that is absent changes nothing beyond that copy.
        if (key == null) { throw new NullPointerException(); }
        copyOnWrite();
        instance.getMutableAdditionalPropsMap().remove(key);
        return this;
      }
      /**
       * Use {@link #getAdditionalPropsMap()} instead.
       */
      @java.lang.Deprecated
      public java.util.Map<java.lang.String, com.google.protobuf.ByteString> getAdditionalProps() {
        return getAdditionalPropsMap();
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
       */
      public java.util.Map<java.lang.String, com.google.protobuf.ByteString> getAdditionalPropsMap() {
        return java.util.Collections.unmodifiableMap(
            instance.getAdditionalPropsMap());
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
       */
      public com.google.protobuf.ByteString getAdditionalPropsOrDefault(
          java.lang.String key,
          com.google.protobuf.ByteString defaultValue) {
        if (key == null) { throw new NullPointerException(); }
        java.util.Map<java.lang.String, com.google.protobuf.ByteString> map =
            instance.getAdditionalPropsMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
       */
      public com.google.protobuf.ByteString getAdditionalPropsOrThrow(
          java.lang.String key) {
        if (key == null) { throw new NullPointerException(); }
        java.util.Map<java.lang.String, com.google.protobuf.ByteString> map =
            instance.getAdditionalPropsMap();
        if (!map.containsKey(key)) {
          throw new java.lang.IllegalArgumentException();
        }
        return map.get(key);
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
       */
      public Builder putAdditionalProps(
          java.lang.String key,
          com.google.protobuf.ByteString value) {
        // Key and value are both checked before copyOnWrite, so a failing call leaves the builder
        // untouched; putting an existing key replaces its value, so the last put wins.
        if (key == null) { throw new NullPointerException(); }
        if (value == null) { throw new NullPointerException(); }
        copyOnWrite();
        instance.getMutableAdditionalPropsMap().put(key, value);
        return this;
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
       */
      public Builder putAllAdditionalProps(
          java.util.Map<java.lang.String, com.google.protobuf.ByteString> values) {
        // Adds every entry of values after the copy step, replacing existing entries that share a
        // key.
        copyOnWrite();
        instance.getMutableAdditionalPropsMap().putAll(values);
        return this;
      }
    }
    /**
     * Answers the runtime's requests for this type in the same way as for ClientVersion, with
     * extra steps for the map and the flags word.
     */
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new BroadcastQueryResponse();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // The map is the only part that can change after assignment, so freezing it freezes the
          // message; any later write has to go through the copy step.
          additionalProps_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          BroadcastQueryResponse other = (BroadcastQueryResponse) arg1;
          requestId_ = visitor.visitLong(requestId_ != 0L,
          requestId_,
          other.requestId_ != 0L, other.requestId_);
          responseId_ = visitor.visitLong(responseId_ != 0L,
          responseId_,
          other.responseId_ != 0L, other.responseId_);
          // Presence of the payload is judged by identity with ByteString.EMPTY rather than by
          // length, so only that shared empty object counts as unset.
          responseMessage_ = visitor.visitByteString(responseMessage_ != com.google.protobuf.ByteString.EMPTY,
          responseMessage_,
          other.responseMessage_ != com.google.protobuf.ByteString.EMPTY, other.responseMessage_);
          // Under a merge, other's entries are added to this map, and a key present in both takes
          // other's value.
          additionalProps_= visitor.visitMap(
              additionalProps_, other.internalGetAdditionalProps());
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            // The flags words are ORed only during a merge; other visitors leave bitField0_ as it
            // is.
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          try {
            while (!done) {
              // Here 9 and 17 are fields 1 and 2 as fixed 64-bit values, wire type 1; 26 and 34
              // are fields 3 and 4, length-delimited, with each 34 carrying one map entry.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                case 9: {

                  requestId_ = input.readSFixed64();
                  break;
                }
                case 17: {

                  responseId_ = input.readSFixed64();
                  break;
                }
                case 26: {

                  // A repeated field 3 replaces the earlier payload, so the last occurrence wins.
                  responseMessage_ = input.readBytes();
                  break;
                }
                case 34: {
                  // The map may still be the shared frozen empty one, so it is copied before the
                  // first parsed entry goes in.
                  if (!additionalProps_.isMutable()) {
                    additionalProps_ = additionalProps_.mutableCopy();
                  }
                  // Reads one length-prefixed entry and puts it into the map; a key seen twice
                  // keeps the later value, and an entry lacking a key or value takes the empty
                  // default from the template.
                  AdditionalPropsDefaultEntryHolder.defaultEntry.parseInto(
                      additionalProps_, input, extensionRegistry);
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Parse failures are wrapped with the partly filled instance attached, the same
            // handling as in the version message.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // Reached by fall-through from the stream case once its loop ends; the parsed data stays
        // in this instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Same double-checked lazy creation as the version message, locking on this class.
          if (PARSER == null) {    synchronized (BroadcastQueryResponse.class) {
              if (PARSER == null) {
                PARSER =
                  new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static volatile com.google.protobuf.Parser<BroadcastQueryResponse> PARSER;
    private static final BroadcastQueryResponse DEFAULT_INSTANCE;
    static {
      // Freezing the default also freezes its empty map, which is why a builder's first map write
      // must copy.
      DEFAULT_INSTANCE = new BroadcastQueryResponse();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static BroadcastQueryResponse getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Every caller shares the single parser created lazily in GET_PARSER.
     */
    public static com.google.protobuf.Parser<BroadcastQueryResponse> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by the response and its Builder; every map accessor here rejects null
   * keys in both implementations.
   */
  public interface BroadcastQueryResponseOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>sfixed64 request_id = 1;</code>
     */
    long getRequestId();

    /**
     * <code>sfixed64 response_id = 2;</code>
     */
    long getResponseId();

    /**
     * <code>bytes response_message = 3;</code>
     */
    com.google.protobuf.ByteString getResponseMessage();

    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
     */
    int getAdditionalPropsCount();
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
     */
    boolean containsAdditionalProps(
        java.lang.String key);
    /**
     * Use {@link #getAdditionalPropsMap()} instead.
     */
    @java.lang.Deprecated
    java.util.Map<java.lang.String, com.google.protobuf.ByteString>
    getAdditionalProps();
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
     */
    java.util.Map<java.lang.String, com.google.protobuf.ByteString>
    getAdditionalPropsMap();
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
     */

    com.google.protobuf.ByteString getAdditionalPropsOrDefault(
        java.lang.String key,
        com.google.protobuf.ByteString defaultValue);
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 4;</code>
     */
    com.google.protobuf.ByteString getAdditionalPropsOrThrow(
        java.lang.String key);
  }

  /**
   * Carries the client version as a nested message, two strings, two signed 64-bit ids, an opaque
   * payload and a string-to-bytes map. Only the nested version has real presence, through null;
   * the other fields count as unset when empty or zero.
   */
  public  static final class BroadcastQuery extends
      com.google.protobuf.GeneratedMessageLite<
          BroadcastQuery, BroadcastQuery.Builder> implements
      BroadcastQueryOrBuilder {
    /**
     * clientVersion_ is left null, which is how hasClientVersion reports it absent; every other
     * object field starts as a shared empty value.
     */
    private BroadcastQuery() {
      dataType_ = "";
      requestingApp_ = "";
      queryMessage_ = com.google.protobuf.ByteString.EMPTY;
      additionalProps_ =
          com.google.protobuf.MapFieldLite.emptyMapField();
    }
    /**
     * A flags word touched only by the merge branch of VISIT.
     */
    private int bitField0_;
    public static final int CLIENT_VERSION_FIELD_NUMBER = 1;
    private org.solsalin.bbq.Protobufs.ClientVersion clientVersion_;
    /**
     * <code>ClientVersion client_version = 1;</code>
     */
    public boolean hasClientVersion() {
      return clientVersion_ != null;
    }
    /**
     * <code>ClientVersion client_version = 1;</code>
     */
    public org.solsalin.bbq.Protobufs.ClientVersion getClientVersion() {
      // Never returns null: an absent version reads as ClientVersion's empty default, so only
      // hasClientVersion tells absent from present-but-empty.
      return clientVersion_ == null ? org.solsalin.bbq.Protobufs.ClientVersion.getDefaultInstance() : clientVersion_;
    }
    /**
     * <code>ClientVersion client_version = 1;</code>
     */
    private void setClientVersion(org.solsalin.bbq.Protobufs.ClientVersion value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Stores the reference as given; a built ClientVersion does not change afterwards.
  clientVersion_ = value;
      
      }
    /**
     * <code>ClientVersion client_version = 1;</code>
     */
    private void setClientVersion(
        org.solsalin.bbq.Protobufs.ClientVersion.Builder builderForValue) {
      // Builds from the given builder at the moment of the call, so later changes to that builder
      // do not reach this field; a null builder fails on the build call with NullPointerException.
      clientVersion_ = builderForValue.build();
      
    }
    /**
     * <code>ClientVersion client_version = 1;</code>
     */
    private void mergeClientVersion(org.solsalin.bbq.Protobufs.ClientVersion value) {
      // If a non-default version is already held, value's present fields are laid over a copy of
      // it; otherwise value replaces it outright. Example: held major 1, minor 2, merged with
      // major 3, minor 0, gives major 3, minor 2.
      if (clientVersion_ != null &&
          clientVersion_ != org.solsalin.bbq.Protobufs.ClientVersion.getDefaultInstance()) {
        clientVersion_ =
          org.solsalin.bbq.Protobufs.ClientVersion.newBuilder(clientVersion_).mergeFrom(value).buildPartial();
      } else {
        clientVersion_ = value;
      }
      
    }
    /**
     * <code>ClientVersion client_version = 1;</code>
     */
    private void clearClientVersion() {  clientVersion_ = null;
      
    }

    public static final int DATA_TYPE_FIELD_NUMBER = 2;
    /**
     * Follows the same string rules as the version's vendor: never null, empty means unset and is
     * not written, and byte input must be valid UTF-8.
     */
    private java.lang.String dataType_;
    /**
     * <code>string data_type = 2;</code>
     */
    public java.lang.String getDataType() {
      return dataType_;
    }
    /**
     * <code>string data_type = 2;</code>
     */
    public com.google.protobuf.ByteString
        getDataTypeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(dataType_);
    }
    /**
     * <code>string data_type = 2;</code>
     */
    private void setDataType(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      dataType_ = value;
    }
    /**
     * <code>string data_type = 2;</code>
     */
    private void clearDataType() {
      
      dataType_ = getDefaultInstance().getDataType();
    }
    /**
     * <code>string data_type = 2;</code>
     */
    private void setDataTypeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      dataType_ = value.toStringUtf8();
    }

    public static final int REQUESTING_APP_FIELD_NUMBER = 3;
    /**
     * Same never-null string rules as dataType_; clearRequestingApp restores the empty default.
     */
    private java.lang.String requestingApp_;
    /**
     * <code>string requesting_app = 3;</code>
     */
    public java.lang.String getRequestingApp() {
      return requestingApp_;
    }
    /**
     * <code>string requesting_app = 3;</code>
     */
    public com.google.protobuf.ByteString
        getRequestingAppBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(requestingApp_);
    }
    /**
     * <code>string requesting_app = 3;</code>
     */
    private void setRequestingApp(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      requestingApp_ = value;
    }
    /**
     * <code>string requesting_app = 3;</code>
     */
    private void clearRequestingApp() {
      
      requestingApp_ = getDefaultInstance().getRequestingApp();
    }
    /**
     * <code>string requesting_app = 3;</code>
     */
    private void setRequestingAppBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      requestingApp_ = value.toStringUtf8();
    }

    public static final int REQUEST_ID_FIELD_NUMBER = 4;
    /**
     * Field number 4 here but 1 in BroadcastQueryResponse, so the same Java name maps to a
     * different wire number in each type.
     */
    private long requestId_;
    /**
     * <code>sfixed64 request_id = 4;</code>
     */
    public long getRequestId() {
      return requestId_;
    }
    /**
     * <code>sfixed64 request_id = 4;</code>
     */
    private void setRequestId(long value) {
      
      requestId_ = value;
    }
    /**
     * <code>sfixed64 request_id = 4;</code>
     */
    private void clearRequestId() {
      
      requestId_ = 0L;
    }

    public static final int RESPONSE_ID_FIELD_NUMBER = 5;
    /**
     * Field number 5 here, 2 in the response; zero is the unset value and is not written.
     */
    private long responseId_;
    /**
     * <code>sfixed64 response_id = 5;</code>
     */
    public long getResponseId() {
      return responseId_;
    }
    /**
     * <code>sfixed64 response_id = 5;</code>
     */
    private void setResponseId(long value) {
      
      responseId_ = value;
    }
    /**
     * <code>sfixed64 response_id = 5;</code>
     */
    private void clearResponseId() {
      
      responseId_ = 0L;
    }

    public static final int QUERY_MESSAGE_FIELD_NUMBER = 6;
    /**
     * Presence in VISIT is judged by identity with ByteString.EMPTY, as for the response payload.
     */
    private com.google.protobuf.ByteString queryMessage_;
    /**
     * <code>bytes query_message = 6;</code>
     */
    public com.google.protobuf.ByteString getQueryMessage() {
      return queryMessage_;
    }
    /**
     * <code>bytes query_message = 6;</code>
     */
    private void setQueryMessage(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      queryMessage_ = value;
    }
    /**
     * <code>bytes query_message = 6;</code>
     */
    private void clearQueryMessage() {
      
      queryMessage_ = getDefaultInstance().getQueryMessage();
    }

    public static final int ADDITIONAL_PROPS_FIELD_NUMBER = 7;
    /**
     * Same lazily built entry template as in the response, but used with field number 7.
     */
    private static final class AdditionalPropsDefaultEntryHolder {
      static final com.google.protobuf.MapEntryLite<
          java.lang.String, com.google.protobuf.ByteString> defaultEntry =
              com.google.protobuf.MapEntryLite
              .<java.lang.String, com.google.protobuf.ByteString>newDefaultInstance(
                  com.google.protobuf.WireFormat.FieldType.STRING,
                  "",
                  com.google.protobuf.WireFormat.FieldType.BYTES,
                  com.google.protobuf.ByteString.EMPTY);
    }
    private com.google.protobuf.MapFieldLite<
        java.lang.String, com.google.protobuf.ByteString> additionalProps_;
    private com.google.protobuf.MapFieldLite<java.lang.String, com.google.protobuf.ByteString>
    internalGetAdditionalProps() {
      return additionalProps_;
    }
    private com.google.protobuf.MapFieldLite<java.lang.String, com.google.protobuf.ByteString>
    internalGetMutableAdditionalProps() {
      // Copies a frozen map before its first write, so the shared empty map and maps frozen by
      // MAKE_IMMUTABLE stay untouched.
      if (!additionalProps_.isMutable()) {
        additionalProps_ = additionalProps_.mutableCopy();
      }
      return additionalProps_;
    }
    public int getAdditionalPropsCount() {
      return internalGetAdditionalProps().size();
    }
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
     */
    public boolean containsAdditionalProps(
        java.lang.String key) {
      if (key == null) { throw new NullPointerException(); }
      return internalGetAdditionalProps().containsKey(key);
    }
    /**
     * Use {@link #getAdditionalPropsMap()} instead.
     */
    @java.lang.Deprecated
    public java.util.Map<java.lang.String, com.google.protobuf.ByteString> getAdditionalProps() {
      return getAdditionalPropsMap();
    }
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
     */
    public java.util.Map<java.lang.String, com.google.protobuf.ByteString> getAdditionalPropsMap() {
      return java.util.Collections.unmodifiableMap(
          internalGetAdditionalProps());
    }
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
     */
    public com.google.protobuf.ByteString getAdditionalPropsOrDefault(
        java.lang.String key,
        com.google.protobuf.ByteString defaultValue) {
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, com.google.protobuf.ByteString> map =
          internalGetAdditionalProps();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
     */
    public com.google.protobuf.ByteString getAdditionalPropsOrThrow(
        java.lang.String key) {
      if (key == null) { throw new NullPointerException(); }
      java.util.Map<java.lang.String, com.google.protobuf.ByteString> map =
          internalGetAdditionalProps();
      if (!map.containsKey(key)) {
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }

    private java.util.Map<java.lang.String, com.google.protobuf.ByteString>
    getMutableAdditionalPropsMap() {
      return internalGetMutableAdditionalProps();
    }

    /**
     * Writes the nested version whenever the reference is non-null, even if it is the empty
     * default, as a field-1 length-delimited block holding ClientVersion's own encoding; a default
     * version gives just tag 0x0A and length 0, two bytes.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (clientVersion_ != null) {
        output.writeMessage(1, getClientVersion());
      }
      if (!dataType_.isEmpty()) {
        output.writeString(2, getDataType());
      }
      if (!requestingApp_.isEmpty()) {
        output.writeString(3, getRequestingApp());
      }
      if (requestId_ != 0L) {
        output.writeSFixed64(4, requestId_);
      }
      if (responseId_ != 0L) {
        output.writeSFixed64(5, responseId_);
      }
      if (!queryMessage_.isEmpty()) {
        output.writeBytes(6, queryMessage_);
      }
      for (java.util.Map.Entry<java.lang.String, com.google.protobuf.ByteString> entry
           : internalGetAdditionalProps().entrySet()) {
        AdditionalPropsDefaultEntryHolder.defaultEntry.serializeTo(
            output, 7, entry.getKey(), entry.getValue());
      }
    }

    /**
     * Mirrors writeTo's choices; computeMessageSize asks the nested version for its own memoized
     * size. Example: a version with major 1 alone is 2 bytes inside, plus tag and length, 4 bytes
     * in total.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (clientVersion_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, getClientVersion());
      }
      if (!dataType_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getDataType());
      }
      if (!requestingApp_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, getRequestingApp());
      }
      if (requestId_ != 0L) {
        size += com.google.protobuf.CodedOutputStream
          .computeSFixed64Size(4, requestId_);
      }
      if (responseId_ != 0L) {
        size += com.google.protobuf.CodedOutputStream
          .computeSFixed64Size(5, responseId_);
      }
      if (!queryMessage_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(6, queryMessage_);
      }
      for (java.util.Map.Entry<java.lang.String, com.google.protobuf.ByteString> entry
           : internalGetAdditionalProps().entrySet()) {
        size += AdditionalPropsDefaultEntryHolder.defaultEntry
            .computeMessageSize(7, entry.getKey(), entry.getValue());
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses with DEFAULT_INSTANCE as the template; the registry variants hand the registry on to
     * the nested version read and the map entries.
     */
    public static BroadcastQuery parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static BroadcastQuery parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BroadcastQuery parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static BroadcastQuery parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BroadcastQuery parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BroadcastQuery parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BroadcastQuery parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BroadcastQuery parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BroadcastQuery parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BroadcastQuery parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(BroadcastQuery prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Same copy-then-edit pattern as the other builders; the nested version is replaced or merged
     * as a whole built message, never edited inside.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          BroadcastQuery, Builder> implements
        BroadcastQueryOrBuilder {
      // Construct using org.solsalin.bbq.Protobufs.BroadcastQuery.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>ClientVersion client_version = 1;</code>
       */
      public boolean hasClientVersion() {
        return instance.hasClientVersion();
      }
      /**
       * <code>ClientVersion client_version = 1;</code>
       */
      public org.solsalin.bbq.Protobufs.ClientVersion getClientVersion() {
        return instance.getClientVersion();
      }
      /**
       * <code>ClientVersion client_version = 1;</code>
       */
      public Builder setClientVersion(org.solsalin.bbq.Protobufs.ClientVersion value) {
        // A null version throws from the instance setter after copyOnWrite; clearClientVersion is
        // the way to remove it.
        copyOnWrite();
        instance.setClientVersion(value);
        return this;
      }
      /**
       * <code>ClientVersion client_version = 1;</code>
       */
      public Builder setClientVersion(
          org.solsalin.bbq.Protobufs.ClientVersion.Builder builderForValue) {
        copyOnWrite();
        // The nested builder is built after the copy step, so its current values are frozen into
        // this query at the call.
        instance.setClientVersion(builderForValue);
        return this;
      }
      /**
       * <code>ClientVersion client_version = 1;</code>
       */
      public Builder mergeClientVersion(org.solsalin.bbq.Protobufs.ClientVersion value) {
        // Delegates to the instance merge, which lays value over a non-default held version or
        // else replaces it.
        copyOnWrite();
        instance.mergeClientVersion(value);
        return this;
      }
      /**
       * <code>ClientVersion client_version = 1;</code>
       */
      public Builder clearClientVersion() {  copyOnWrite();
        // Makes the version absent again, so hasClientVersion turns false on this builder.
        instance.clearClientVersion();
        return this;
      }

      /**
       * <code>string data_type = 2;</code>
       */
      public java.lang.String getDataType() {
        return instance.getDataType();
      }
      /**
       * <code>string data_type = 2;</code>
       */
      public com.google.protobuf.ByteString
          getDataTypeBytes() {
        return instance.getDataTypeBytes();
      }
      /**
       * <code>string data_type = 2;</code>
       */
      public Builder setDataType(
          java.lang.String value) {
        // A null string throws from the instance setter after the copy step, leaving the old value
        // in place.
        copyOnWrite();
        instance.setDataType(value);
        return this;
      }
      /**
       * <code>string data_type = 2;</code>
       */
      public Builder clearDataType() {
        copyOnWrite();
        instance.clearDataType();
        return this;
      }
      /**
       * <code>string data_type = 2;</code>
       */
      public Builder setDataTypeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setDataTypeBytes(value);
        return this;
      }

      /**
       * <code>string requesting_app = 3;</code>
       */
      public java.lang.String getRequestingApp() {
        return instance.getRequestingApp();
      }
      /**
       * <code>string requesting_app = 3;</code>
       */
      public com.google.protobuf.ByteString
          getRequestingAppBytes() {
        return instance.getRequestingAppBytes();
      }
      /**
       * <code>string requesting_app = 3;</code>
       */
      public Builder setRequestingApp(
          java.lang.String value) {
        copyOnWrite();
        instance.setRequestingApp(value);
        return this;
      }
      /**
       * <code>string requesting_app = 3;</code>
       */
      public Builder clearRequestingApp() {
        copyOnWrite();
        instance.clearRequestingApp();
        return this;
      }
      /**
       * <code>string requesting_app = 3;</code>
       */
      public Builder setRequestingAppBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRequestingAppBytes(value);
        return this;
      }

      /**
       * <code>sfixed64 request_id = 4;</code>
       */
      public long getRequestId() {
        return instance.getRequestId();
      }
      /**
       * <code>sfixed64 request_id = 4;</code>
       */
      public Builder setRequestId(long value) {
        // Any long is accepted; only 0 is treated as unset when the query is written.
        copyOnWrite();
        instance.setRequestId(value);
        return this;
      }
      /**
       * <code>sfixed64 request_id = 4;</code>
       */
      public Builder clearRequestId() {
        copyOnWrite();
        instance.clearRequestId();
        return this;
      }

      /**
       * <code>sfixed64 response_id = 5;</code>
       */
      public long getResponseId() {
        return instance.getResponseId();
      }
      /**
       * <code>sfixed64 response_id = 5;</code>
       */
      public Builder setResponseId(long value) {
        copyOnWrite();
        instance.setResponseId(value);
        return this;
      }
      /**
       * <code>sfixed64 response_id = 5;</code>
       */
      public Builder clearResponseId() {
        copyOnWrite();
        instance.clearResponseId();
        return this;
      }

      /**
       * <code>bytes query_message = 6;</code>
       */
      public com.google.protobuf.ByteString getQueryMessage() {
        return instance.getQueryMessage();
      }
      /**
       * <code>bytes query_message = 6;</code>
       */
      public Builder setQueryMessage(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setQueryMessage(value);
        return this;
      }
      /**
       * <code>bytes query_message = 6;</code>
       */
      public Builder clearQueryMessage() {
        copyOnWrite();
        instance.clearQueryMessage();
        return this;
      }


      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
       */
      public int getAdditionalPropsCount() {
        return instance.getAdditionalPropsMap().size();
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
       */
      public boolean containsAdditionalProps(
          java.lang.String key) {
        if (key == null) { throw new NullPointerException(); }
        return instance.getAdditionalPropsMap().containsKey(key);
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
       */
      public Builder clearAdditionalProps() {
        // Clears only the builder's copy; a query built earlier keeps its entries.
        copyOnWrite();
        instance.getMutableAdditionalPropsMap().clear();
        return this;
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
       */
      public Builder removeAdditionalProps(
          java.lang.String key) {
        if (key == null) { throw new NullPointerException(); }
        copyOnWrite();
        instance.getMutableAdditionalPropsMap().remove(key);
        return this;
      }
      /**
       * Use {@link #getAdditionalPropsMap()} instead.
       */
      @java.lang.Deprecated
      public java.util.Map<java.lang.String, com.google.protobuf.ByteString> getAdditionalProps() {
        return getAdditionalPropsMap();
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
       */
      public java.util.Map<java.lang.String, com.google.protobuf.ByteString> getAdditionalPropsMap() {
        return java.util.Collections.unmodifiableMap(
            instance.getAdditionalPropsMap());
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
       */
      public com.google.protobuf.ByteString getAdditionalPropsOrDefault(
          java.lang.String key,
          com.google.protobuf.ByteString defaultValue) {
        if (key == null) { throw new NullPointerException(); }
        java.util.Map<java.lang.String, com.google.protobuf.ByteString> map =
            instance.getAdditionalPropsMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
       */
      public com.google.protobuf.ByteString getAdditionalPropsOrThrow(
          java.lang.String key) {
        if (key == null) { throw new NullPointerException(); }
        java.util.Map<java.lang.String, com.google.protobuf.ByteString> map =
            instance.getAdditionalPropsMap();
        if (!map.containsKey(key)) {
          throw new java.lang.IllegalArgumentException();
        }
        return map.get(key);
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
       */
      public Builder putAdditionalProps(
          java.lang.String key,
          com.google.protobuf.ByteString value) {
        // Checks key and value before copying, so a rejected call leaves the builder unchanged; an
        // existing key is overwritten.
        if (key == null) { throw new NullPointerException(); }
        if (value == null) { throw new NullPointerException(); }
        copyOnWrite();
        instance.getMutableAdditionalPropsMap().put(key, value);
        return this;
      }
      /**
       * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
       */
      public Builder putAllAdditionalProps(
          java.util.Map<java.lang.String, com.google.protobuf.ByteString> values) {
        copyOnWrite();
        instance.getMutableAdditionalPropsMap().putAll(values);
        return this;
      }
    }
    /**
     * Answers the runtime's requests for this type; beyond the response's pattern it handles the
     * nested version in VISIT and in the stream read.
     */
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new BroadcastQuery();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Only the map needs freezing here; the other fields cannot change after assignment.
          additionalProps_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          BroadcastQuery other = (BroadcastQuery) arg1;
          // Under a merge, a present version in other is merged into this one field by field, and
          // an absent one leaves this version as it is.
          clientVersion_ = (org.solsalin.bbq.Protobufs.ClientVersion) visitor.visitMessage(clientVersion_, other.clientVersion_);
          dataType_ = visitor.visitString(!dataType_.isEmpty(),
          dataType_,
          !other.dataType_.isEmpty(), other.dataType_);
          requestingApp_ = visitor.visitString(!requestingApp_.isEmpty(),
          requestingApp_,
          !other.requestingApp_.isEmpty(), other.requestingApp_);
          requestId_ = visitor.visitLong(requestId_ != 0L,
          requestId_,
          other.requestId_ != 0L, other.requestId_);
          responseId_ = visitor.visitLong(responseId_ != 0L,
          responseId_,
          other.responseId_ != 0L, other.responseId_);
          queryMessage_ = visitor.visitByteString(queryMessage_ != com.google.protobuf.ByteString.EMPTY,
          queryMessage_,
          other.queryMessage_ != com.google.protobuf.ByteString.EMPTY, other.queryMessage_);
          additionalProps_= visitor.visitMap(
              additionalProps_, other.internalGetAdditionalProps());
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          try {
            while (!done) {
              // Tags here: 10, 18, 26, 50 and 58 are fields 1, 2, 3, 6 and 7, all
              // length-delimited; 33 and 41 are fields 4 and 5 as fixed 64-bit values.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                case 10: {
                  // A second occurrence of field 1 is merged into the version already read, not
                  // swapped for it: the earlier value becomes a builder, the new one is parsed and
                  // laid on top. Example: first major 1, minor 2, then minor 7 gives major 1,
                  // minor 7.
                  org.solsalin.bbq.Protobufs.ClientVersion.Builder subBuilder = null;
                  if (clientVersion_ != null) {
                    subBuilder = clientVersion_.toBuilder();
                  }
                  // Reads a length prefix and parses exactly that many bytes with ClientVersion's
                  // shared parser, passing the registry along.
                  clientVersion_ = input.readMessage(org.solsalin.bbq.Protobufs.ClientVersion.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(clientVersion_);
                    clientVersion_ = subBuilder.buildPartial();
                  }

                  break;
                }
                case 18: {
                  java.lang.String s = input.readStringRequireUtf8();

                  dataType_ = s;
                  break;
                }
                case 26: {
                  java.lang.String s = input.readStringRequireUtf8();

                  requestingApp_ = s;
                  break;
                }
                case 33: {

                  requestId_ = input.readSFixed64();
                  break;
                }
                case 41: {

                  responseId_ = input.readSFixed64();
                  break;
                }
                case 50: {

                  queryMessage_ = input.readBytes();
                  break;
                }
                case 58: {
                  // The map may still be the shared frozen empty one, so it is copied before the
                  // first parsed entry; a key seen twice keeps the later value.
                  if (!additionalProps_.isMutable()) {
                    additionalProps_ = additionalProps_.mutableCopy();
                  }
                  AdditionalPropsDefaultEntryHolder.defaultEntry.parseInto(
                      additionalProps_, input, extensionRegistry);
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Failures leave wrapped in a RuntimeException carrying the partly filled query, as in
            // the other two types.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // Reached by fall-through once the read loop ends, so a finished parse returns the default
        // while the data stays in this instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked lazy creation again; volatile on PARSER makes the published parser
          // visible to every thread.
          if (PARSER == null) {    synchronized (BroadcastQuery.class) {
              if (PARSER == null) {
                PARSER =
                  new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static volatile com.google.protobuf.Parser<BroadcastQuery> PARSER;
    private static final BroadcastQuery DEFAULT_INSTANCE;
    static {
      // Building and freezing the default once at class load gives clears and builders a shared
      // starting point whose empty map cannot be written.
      DEFAULT_INSTANCE = new BroadcastQuery();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static BroadcastQuery getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Returns the single shared parser, created on the first GET_PARSER request.
     */
    public static com.google.protobuf.Parser<BroadcastQuery> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view of the query; hasClientVersion is the only presence test, as the other fields
   * can only be seen as empty or zero.
   */
  public interface BroadcastQueryOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>ClientVersion client_version = 1;</code>
     */
    boolean hasClientVersion();
    /**
     * <code>ClientVersion client_version = 1;</code>
     */
    org.solsalin.bbq.Protobufs.ClientVersion getClientVersion();

    /**
     * <code>string data_type = 2;</code>
     */
    java.lang.String getDataType();
    /**
     * <code>string data_type = 2;</code>
     */
    com.google.protobuf.ByteString
        getDataTypeBytes();

    /**
     * <code>string requesting_app = 3;</code>
     */
    java.lang.String getRequestingApp();
    /**
     * <code>string requesting_app = 3;</code>
     */
    com.google.protobuf.ByteString
        getRequestingAppBytes();

    /**
     * <code>sfixed64 request_id = 4;</code>
     */
    long getRequestId();

    /**
     * <code>sfixed64 response_id = 5;</code>
     */
    long getResponseId();

    /**
     * <code>bytes query_message = 6;</code>
     */
    com.google.protobuf.ByteString getQueryMessage();

    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
     */
    int getAdditionalPropsCount();
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
     */
    boolean containsAdditionalProps(
        java.lang.String key);
    /**
     * Use {@link #getAdditionalPropsMap()} instead.
     */
    @java.lang.Deprecated
    java.util.Map<java.lang.String, com.google.protobuf.ByteString>
    getAdditionalProps();
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
     */
    java.util.Map<java.lang.String, com.google.protobuf.ByteString>
    getAdditionalPropsMap();
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
     */

    com.google.protobuf.ByteString getAdditionalPropsOrDefault(
        java.lang.String key,
        com.google.protobuf.ByteString defaultValue);
    /**
     * <code>map&lt;string, bytes&gt; additionalProps = 7;</code>
     */
    com.google.protobuf.ByteString getAdditionalPropsOrThrow(
        java.lang.String key);
  }
}
