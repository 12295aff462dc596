/*
 * Defines three message types, BroadcastQuery, ClientVersion and BroadcastQueryResponse, on the
 * protobuf lite runtime. Each message keeps its fields in private members, writes them with
 * writeTo and getSerializedSize, and reads them back through the MERGE_FROM_STREAM branch of
 * dynamicMethod. A BroadcastQuery may carry a nested ClientVersion in field 1, and both
 * BroadcastQuery and BroadcastQueryResponse carry a request id, a response id and a
 * string-to-bytes map. Outside callers can only read a message; every change goes through the
 * nested Builder, which calls copyOnWrite before reaching the private setters of the instance it
 * edits. Each type keeps one frozen DEFAULT_INSTANCE, and newBuilder, parseFrom and the lazily
 * built PARSER all start from it.
 */
package com.google.bbq;

import java.util.Map;

public final class Protobufs {
  /**
   * Private so the outer class is never instantiated; it only groups the message types, their
   * builders and their read-only views.
   */
  private Protobufs() {}
  /**
   * The body is empty: none of these types declares extensions, so any registry passed in is left
   * unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Read-only contract shared by BroadcastQuery and BroadcastQuery.Builder, so code that only
   * reads fields can accept either a finished message or a builder still being filled.
   */
  public interface BroadcastQueryOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
     */
    boolean hasClientVersion();
    /**
     * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
     */
    ClientVersion getClientVersion();

    /**
     * <code>string data_type = 2;</code>
     */
    String getDataType();
    /**
     * <code>string data_type = 2;</code>
     */
    com.google.protobuf.ByteString
        getDataTypeBytes();

    /**
     * <code>string requesting_app = 3;</code>
     */
    String getRequestingApp();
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
     * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
     */
    int getAdditionalPropsCount();
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
     */
    boolean containsAdditionalProps(
        String key);
    /**
     * Use {@link #getAdditionalPropsMap()} instead.
     */
    @Deprecated
    Map<String, com.google.protobuf.ByteString>
    getAdditionalProps();
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
     */
    Map<String, com.google.protobuf.ByteString>
    getAdditionalPropsMap();
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
     */

    com.google.protobuf.ByteString getAdditionalPropsOrDefault(
        String key,
        com.google.protobuf.ByteString defaultValue);
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
     */

    com.google.protobuf.ByteString getAdditionalPropsOrThrow(
        String key);
  }
  /**
   * Protobuf type {@code com.google.bbq.BroadcastQuery}
   */
  public  static final class BroadcastQuery extends
      com.google.protobuf.GeneratedMessageLite<
          BroadcastQuery, BroadcastQuery.Builder> implements
      BroadcastQueryOrBuilder {
    /**
     * Called only from the static block and from the NEW_MUTABLE_INSTANCE case of dynamicMethod.
     * Strings and bytes start empty, never null, so writeTo and getSerializedSize can call isEmpty
     * without null checks. The two ids start at 0 and clientVersion_ starts null, which means
     * absent.
     */
    private BroadcastQuery() {
      dataType_ = "";
      requestingApp_ = "";
      queryMessage_ = com.google.protobuf.ByteString.EMPTY;
    }
    private int bitField0_;
    /**
     * Each *_FIELD_NUMBER constant is the number that writeTo and getSerializedSize pass to the
     * stream and that the parse tags encode. Changing one changes the wire format, so data written
     * under the old number would no longer reach this field.
     */
    public static final int CLIENT_VERSION_FIELD_NUMBER = 1;
    /**
     * Null means absent. Presence depends on null, not on content, so a ClientVersion that was set
     * explicitly with every field at its default still counts as present. writeTo then emits it as
     * a nested message of length 0: tag byte 10 plus length byte 0, 2 bytes in all.
     */
    private ClientVersion clientVersion_;
    /**
     * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
     */
    public boolean hasClientVersion() {
      return clientVersion_ != null;
    }
    /**
     * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
     */
    public ClientVersion getClientVersion() {
      // Never returns null. An absent field reads as the shared empty ClientVersion, so a chained
      // read such as getClientVersion().getMajor() gives 0 instead of throwing.
      return clientVersion_ == null ? ClientVersion.getDefaultInstance() : clientVersion_;
    }
    /**
     * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
     */
    private void setClientVersion(ClientVersion value) {
      // Null is refused because null is reserved to mean absent; clearClientVersion is the way to
      // remove the value.
      if (value == null) {
        throw new NullPointerException();
      }
      clientVersion_ = value;
      
      }
    /**
     * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
     */
    private void setClientVersion(
        ClientVersion.Builder builderForValue) {
      // Builds builderForValue and stores the result; a null builder throws NullPointerException
      // from the build call.
      clientVersion_ = builderForValue.build();
      
    }
    /**
     * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
     */
    private void mergeClientVersion(ClientVersion value) {
      // Merges field by field only when a real value is already stored. The current value is
      // loaded into a ClientVersion builder, the non-default fields of value are laid over it, and
      // buildPartial returns the result without an initialization check. Example: stored vendor
      // "x", major 1; incoming major 2 with empty vendor; result vendor "x", major 2.
      if (clientVersion_ != null &&
          clientVersion_ != ClientVersion.getDefaultInstance()) {
        clientVersion_ =
          ClientVersion.newBuilder(clientVersion_).mergeFrom(value).buildPartial();
      } else {
        // When nothing is stored, or only the shared default, there is nothing to keep, so value
        // replaces the field as given.
        clientVersion_ = value;
      }
      
    }
    /**
     * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
     */
    private void clearClientVersion() {  clientVersion_ = null;
      
    }

    public static final int DATA_TYPE_FIELD_NUMBER = 2;
    /**
     * Never null; the empty string means unset. writeTo then omits field 2 entirely, so after a
     * round trip an empty value cannot be told apart from a missing one.
     */
    private String dataType_;
    /**
     * <code>string data_type = 2;</code>
     */
    public String getDataType() {
      return dataType_;
    }
    /**
     * <code>string data_type = 2;</code>
     */
    public com.google.protobuf.ByteString
        getDataTypeBytes() {
      // Encodes the string as UTF-8 on every call and returns a new ByteString; "abc" gives 3
      // bytes and "é" gives 2.
      return com.google.protobuf.ByteString.copyFromUtf8(dataType_);
    }
    /**
     * <code>string data_type = 2;</code>
     */
    private void setDataType(
        String value) {
      // A null value throws NullPointerException; clearDataType is the way back to the empty
      // default.
      if (value == null) {
    throw new NullPointerException();
  }
  
      dataType_ = value;
      
    }
    /**
     * <code>string data_type = 2;</code>
     */
    private void clearDataType() {
      
      // Takes the value from the default instance, which holds the empty string set by the
      // constructor.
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
  // checkByteStringIsUtf8 throws IllegalArgumentException on bytes that are not valid UTF-8. The
  // throw comes before the assignment, so the field keeps its previous value.
  checkByteStringIsUtf8(value);
      // The field always stores a String; getDataTypeBytes encodes it again on each call.
      dataType_ = value.toStringUtf8();
      
    }

    public static final int REQUESTING_APP_FIELD_NUMBER = 3;
    /**
     * Same rules as dataType_: never null, and an empty value means unset and is not written. On
     * the wire it is field 3, with tag 26.
     */
    private String requestingApp_;
    /**
     * <code>string requesting_app = 3;</code>
     */
    public String getRequestingApp() {
      return requestingApp_;
    }
    /**
     * <code>string requesting_app = 3;</code>
     */
    public com.google.protobuf.ByteString
        getRequestingAppBytes() {
      // A fresh UTF-8 encoding on each call, as in getDataTypeBytes.
      return com.google.protobuf.ByteString.copyFromUtf8(requestingApp_);
    }
    /**
     * <code>string requesting_app = 3;</code>
     */
    private void setRequestingApp(
        String value) {
      // Null is refused; clearRequestingApp resets the field to the empty string.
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
  // Malformed UTF-8 throws IllegalArgumentException before anything is stored.
  checkByteStringIsUtf8(value);
      requestingApp_ = value.toStringUtf8();
      
    }

    public static final int REQUEST_ID_FIELD_NUMBER = 4;
    /**
     * A signed 64-bit id sent as sfixed64, which always takes 8 bytes after the tag whatever the
     * value, so negative ids cost no more than positive ones. The default 0 is not written, so an
     * id of 0 reads back the same as no id.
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
      
      // Any long is accepted, including negative values and Long.MIN_VALUE; there is no range
      // check.
      requestId_ = value;
      
    }
    /**
     * <code>sfixed64 request_id = 4;</code>
     */
    private void clearRequestId() {
      
      // Back to 0, which writeTo treats as absent.
      requestId_ = 0L;
      
    }

    public static final int RESPONSE_ID_FIELD_NUMBER = 5;
    /**
     * Same encoding and zero-means-absent rule as requestId_, on field 5.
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
     * Opaque bytes. Unlike the string fields, no UTF-8 check is made on set or on parse, so any
     * byte sequence is kept as given.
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
      // Null is refused. An empty ByteString is allowed and means nothing is written for field 6.
      if (value == null) {
    throw new NullPointerException();
  }
  
      queryMessage_ = value;
      
    }
    /**
     * <code>bytes query_message = 6;</code>
     */
    private void clearQueryMessage() {
      
      // Resets to ByteString.EMPTY, the value the constructor set.
      queryMessage_ = getDefaultInstance().getQueryMessage();
      
    }

    public static final int ADDITIONAL_PROPS_FIELD_NUMBER = 7;
    /**
     * A holder class, so the entry descriptor is built only on first use. It tells the map codec
     * that keys are strings defaulting to "" and values are bytes defaulting to ByteString.EMPTY.
     * Each map entry is serialized, sized and parsed as a small nested message, with the key in
     * field 1 and the value in field 2.
     */
    private static final class AdditionalPropsDefaultEntryHolder {
      static final com.google.protobuf.MapEntryLite<
          String, com.google.protobuf.ByteString> defaultEntry =
              com.google.protobuf.MapEntryLite
              .<String, com.google.protobuf.ByteString>newDefaultInstance(
                  com.google.protobuf.WireFormat.FieldType.STRING,
                  "",
                  com.google.protobuf.WireFormat.FieldType.BYTES,
                  com.google.protobuf.ByteString.EMPTY);
    }
    /**
     * Starts as the shared empty MapFieldLite from emptyMapField and is replaced by a private
     * mutable copy on the first write, so every message that never sets the map shares one empty
     * instance.
     */
    private com.google.protobuf.MapFieldLite<
        String, com.google.protobuf.ByteString> additionalProps_ =
            com.google.protobuf.MapFieldLite.emptyMapField();
    private com.google.protobuf.MapFieldLite<String, com.google.protobuf.ByteString>
        internalGetAdditionalProps() {
      return additionalProps_;
    }
    private com.google.protobuf.MapFieldLite<String, com.google.protobuf.ByteString>
        internalGetMutableAdditionalProps() {
      // The map may be the shared empty one or one frozen by MAKE_IMMUTABLE, and writing to a
      // frozen MapFieldLite throws. Copying first leaves the shared and frozen maps unchanged.
      if (!additionalProps_.isMutable()) {
        additionalProps_ = additionalProps_.mutableCopy();
       }
      return additionalProps_;
    }

    /**
     * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
     */
    public int getAdditionalPropsCount() {
      // The number of distinct keys; a key put or parsed several times is counted once.
      return internalGetAdditionalProps().size();
    }
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
     */
    public boolean containsAdditionalProps(
        String key) {
      // A null key throws NullPointerException instead of returning false.
      if (key == null) {
    throw new NullPointerException();
  }

      return internalGetAdditionalProps().containsKey(key);
    }
    /**
     * Use {@link #getAdditionalPropsMap()} instead.
     */
    @Deprecated
    public Map<String, com.google.protobuf.ByteString> getAdditionalProps() {
      return getAdditionalPropsMap();
    }
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
     */
    public Map<String, com.google.protobuf.ByteString> getAdditionalPropsMap() {
      // Wraps the live map in an unmodifiable view. Callers can read through it, but any put or
      // remove on the view throws UnsupportedOperationException.
      return java.util.Collections.unmodifiableMap(
          internalGetAdditionalProps());
    }
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
     */

    public com.google.protobuf.ByteString getAdditionalPropsOrDefault(
        String key,
        com.google.protobuf.ByteString defaultValue) {
      if (key == null) {
    throw new NullPointerException();
  }

      Map<String, com.google.protobuf.ByteString> map =
          internalGetAdditionalProps();
      // containsKey is checked first, so defaultValue comes back only for a missing key; a key
      // that is present with an empty value returns that empty value. Example: with {"a": EMPTY},
      // asking for "a" with default X gives EMPTY, while asking for "b" gives X.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
     */

    public com.google.protobuf.ByteString getAdditionalPropsOrThrow(
        String key) {
      if (key == null) {
    throw new NullPointerException();
  }

      Map<String, com.google.protobuf.ByteString> map =
          internalGetAdditionalProps();
      // A missing key throws IllegalArgumentException with no message, rather than returning null.
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }

    /**
     * Private route for the Builder's map edits. It goes through
     * internalGetMutableAdditionalProps, so the first edit after a freeze copies the map.
     */
    private Map<String, com.google.protobuf.ByteString>
    getMutableAdditionalPropsMap() {
      return internalGetMutableAdditionalProps();
    }

    /**
     * Writes fields in ascending number order, 1 through 7, and skips every field still at its
     * default, so an all-default message writes zero bytes. getSerializedSize must apply exactly
     * the same conditions, because callers use its result as the length of what this method
     * writes.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // The test is null, not content, so a ClientVersion that is set but empty is still written.
      if (clientVersion_ != null) {
        output.writeMessage(1, getClientVersion());
      }
      // Empty strings are skipped; a non-empty value is written as tag, length varint, then the
      // UTF-8 bytes.
      if (!dataType_.isEmpty()) {
        output.writeString(2, getDataType());
      }
      if (!requestingApp_.isEmpty()) {
        output.writeString(3, getRequestingApp());
      }
      // Written as tag 33, which is field 4 shifted left by 3 plus wire type 1 for fixed 64-bit,
      // followed by 8 little-endian bytes.
      if (requestId_ != 0L) {
        output.writeSFixed64(4, requestId_);
      }
      if (responseId_ != 0L) {
        output.writeSFixed64(5, responseId_);
      }
      if (!queryMessage_.isEmpty()) {
        output.writeBytes(6, queryMessage_);
      }
      // One field-7 record per entry, in the map's iteration order; an empty map writes nothing.
      // Each record is a nested entry message, not a flat key and value.
      for (Map.Entry<String, com.google.protobuf.ByteString> entry
           : internalGetAdditionalProps().entrySet()) {
        AdditionalPropsDefaultEntryHolder.defaultEntry.serializeTo(
            output, 7, entry.getKey(), entry.getValue());
      }
    }

    /**
     * memoizedSerializedSize holds -1 until the first call and the cached total after it, so
     * repeated calls do not recount. The cache stays correct only while the fields are unchanged;
     * they change only through the private setters, which the Builder reaches after copyOnWrite.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Example with only requestId 5 and dataType "abc": the id costs 1 tag byte plus 8 bytes, 9
      // in all, and the string costs 1 tag, 1 length and 3 bytes, 5 in all, for a total of 14.
      size = 0;
      if (clientVersion_ != null) {
        // computeMessageSize counts the tag, the length varint and the nested message's own
        // serialized size.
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
      for (Map.Entry<String, com.google.protobuf.ByteString> entry
          : internalGetAdditionalProps().entrySet()) {
        // Each entry costs its tag, its length varint and the entry body. Example: key "k" with a
        // 2-byte value. The key part is 1+1+1 = 3 and the value part is 1+1+2 = 4, so the body is
        // 7; adding tag 1 and length 1 gives 9.
        size += AdditionalPropsDefaultEntryHolder.defaultEntry
            .computeMessageSize(7, entry.getKey(), entry.getValue());
      }
      // Stored even when the total is 0, so an empty message is also counted only once.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Every parseFrom overload hands DEFAULT_INSTANCE to the runtime as the template. The runtime
     * makes a new instance and fills it through the MERGE_FROM_STREAM branch of dynamicMethod;
     * malformed input surfaces as InvalidProtocolBufferException.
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
    /**
     * The whole array is read as one message, with no length prefix.
     */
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
    /**
     * Reads the stream as one message up to its end; parseDelimitedFrom is the variant for several
     * messages in one stream.
     */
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
    /**
     * Expects a varint length prefix before the message and reads only that many bytes. This lets
     * several messages written one after another, each with its length, be read in turn from one
     * stream.
     */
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
    /**
     * Reads from a CodedInputStream the caller already holds, until readTag reports the end of
     * input or of the current limit.
     */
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

    /**
     * Starts from the empty DEFAULT_INSTANCE, so every field begins at its default.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Loads prototype's values into a fresh builder through mergeFrom. Fields that prototype
     * leaves at their defaults leave the builder's defaults in place, so the result equals
     * prototype.
     */
    public static Builder newBuilder(BroadcastQuery prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code com.google.bbq.BroadcastQuery}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          BroadcastQuery, Builder> implements
        BroadcastQueryOrBuilder {
      // Construct using com.google.bbq.Protobufs.BroadcastQuery.newBuilder()
      private Builder() {
        // The base builder takes DEFAULT_INSTANCE as its template. The message being edited lives
        // in the inherited instance field, which every getter below reads and every setter writes.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
       */
      public boolean hasClientVersion() {
        // Reads go straight to instance, with no copy.
        return instance.hasClientVersion();
      }
      /**
       * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
       */
      public ClientVersion getClientVersion() {
        return instance.getClientVersion();
      }
      /**
       * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
       */
      public Builder setClientVersion(ClientVersion value) {
        // copyOnWrite comes first: if build has already handed out instance, the base builder
        // swaps in a fresh copy, so messages built earlier keep their values. The null check then
        // happens inside instance.setClientVersion.
        copyOnWrite();
        instance.setClientVersion(value);
        return this;
      }
      /**
       * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
       */
      public Builder setClientVersion(
          ClientVersion.Builder builderForValue) {
        copyOnWrite();
        instance.setClientVersion(builderForValue);
        return this;
      }
      /**
       * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
       */
      public Builder mergeClientVersion(ClientVersion value) {
        // Merges into the current value under the rules of the message-side mergeClientVersion.
        copyOnWrite();
        instance.mergeClientVersion(value);
        return this;
      }
      /**
       * <code>.com.google.bbq.ClientVersion client_version = 1;</code>
       */
      public Builder clearClientVersion() {  copyOnWrite();
        // After the copy, sets the field back to null, so hasClientVersion is false on the next
        // build.
        instance.clearClientVersion();
        return this;
      }

      /**
       * <code>string data_type = 2;</code>
       */
      public String getDataType() {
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
          String value) {
        // The copy happens before the null check in the instance setter, so a rejected null still
        // leaves every field unchanged.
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
        // Invalid UTF-8 throws from the instance setter after the copy, and the field keeps its
        // previous value.
        instance.setDataTypeBytes(value);
        return this;
      }

      /**
       * <code>string requesting_app = 3;</code>
       */
      public String getRequestingApp() {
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
          String value) {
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
        // Any long is accepted, including 0, which after build is not written and reads back as
        // unset.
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
        // Null throws from the instance setter; clearQueryMessage is the way to empty the field.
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
       * Counts through the instance's read-only map view, so a read makes no copy.
       */
      public int getAdditionalPropsCount() {
        return instance.getAdditionalPropsMap().size();
      }
      /**
       * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
       */
      public boolean containsAdditionalProps(
          String key) {
        // Null keys are refused here as on the message.
        if (key == null) {
    throw new NullPointerException();
  }

        return instance.getAdditionalPropsMap().containsKey(key);
      }

      /**
       * Empties the map after copyOnWrite; the message-side getMutableAdditionalPropsMap makes the
       * map writable first if it was frozen.
       */
      public Builder clearAdditionalProps() {
        copyOnWrite();
        instance.getMutableAdditionalPropsMap().clear();
        return this;
      }
      /**
       * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
       */

      public Builder removeAdditionalProps(
          String key) {
        // The null check runs before copyOnWrite, so a refused key leaves the builder untouched.
        // Removing a key that is not present changes nothing.
        if (key == null) {
    throw new NullPointerException();
  }

        copyOnWrite();
        instance.getMutableAdditionalPropsMap().remove(key);
        return this;
      }
      /**
       * Use {@link #getAdditionalPropsMap()} instead.
       */
      @Deprecated
      public Map<String, com.google.protobuf.ByteString> getAdditionalProps() {
        return getAdditionalPropsMap();
      }
      /**
       * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
       */
      public Map<String, com.google.protobuf.ByteString> getAdditionalPropsMap() {
        // Wraps the message's already unmodifiable view once more. The result still cannot be
        // changed, and edits must go through put, remove or clear.
        return java.util.Collections.unmodifiableMap(
            instance.getAdditionalPropsMap());
      }
      /**
       * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
       */

      public com.google.protobuf.ByteString getAdditionalPropsOrDefault(
          String key,
          com.google.protobuf.ByteString defaultValue) {
        if (key == null) {
    throw new NullPointerException();
  }

        Map<String, com.google.protobuf.ByteString> map =
            instance.getAdditionalPropsMap();
        // Same lookup rule as the message-side method: defaultValue is returned only when the key
        // is missing.
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      /**
       * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
       */

      public com.google.protobuf.ByteString getAdditionalPropsOrThrow(
          String key) {
        if (key == null) {
    throw new NullPointerException();
  }

        Map<String, com.google.protobuf.ByteString> map =
            instance.getAdditionalPropsMap();
        // A missing key throws IllegalArgumentException.
        if (!map.containsKey(key)) {
          throw new IllegalArgumentException();
        }
        return map.get(key);
      }

      public Builder putAdditionalProps(
          String key,
          com.google.protobuf.ByteString value) {
        // Both checks run before copyOnWrite, so a null key or value throws without touching the
        // builder.
        if (key == null) { throw new NullPointerException(); }
        if (value == null) { throw new NullPointerException(); }

        copyOnWrite();
        // put replaces any value already stored for the key. Example: put("a", X) then put("a", Y)
        // leaves one entry, "a" mapped to Y, with a count of 1.
        instance.getMutableAdditionalPropsMap().put(key, value);
        return this;
      }
      /**
       * <code>map&lt;string, bytes&gt; additional_props = 7;</code>
       */

      public Builder putAllAdditionalProps(
          Map<String, com.google.protobuf.ByteString> values) {
        // Adds every entry of values, replacing values already stored under the same keys.
        copyOnWrite();
        instance.getMutableAdditionalPropsMap().putAll(values);
        return this;
      }

    }
    /**
     * The single dispatch point the lite runtime calls for every type-specific step: making
     * instances and builders, freezing, merging through a visitor, parsing from a stream, and
     * returning the default instance or the parser. What arg0 and arg1 hold depends on method, and
     * most cases ignore them.
     */
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // A fresh, mutable, all-default instance that parsing and copyOnWrite then fill.
          return new BroadcastQuery();
        }
        // Any non-null result reports the message as initialized; no field is checked.
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes the map, so any further write needs a mutable copy. The other fields need no
          // freezing because outside code cannot reach their setters.
          additionalProps_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // arg0 is the visitor and arg1 the other message. Each visit call receives whether this
        // side is non-default, this value, whether the other side is non-default, and the other
        // value, and the result is stored back. With the merge visitor, a non-default value from
        // other wins: this requestId 7 with other 0 keeps 7, while other 9 gives 9.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          BroadcastQuery other = (BroadcastQuery) arg1;
          // visitMessage combines the nested ClientVersion values under the visitor's rules,
          // instead of treating them as plain values.
          clientVersion_= (ClientVersion) visitor.visitMessage(clientVersion_, other.clientVersion_);
          dataType_ = visitor.visitString(!dataType_.isEmpty(), dataType_,
              !other.dataType_.isEmpty(), other.dataType_);
          requestingApp_ = visitor.visitString(!requestingApp_.isEmpty(), requestingApp_,
              !other.requestingApp_.isEmpty(), other.requestingApp_);
          requestId_ = visitor.visitLong(requestId_ != 0L, requestId_,
              other.requestId_ != 0L, other.requestId_);
          responseId_ = visitor.visitLong(responseId_ != 0L, responseId_,
              other.responseId_ != 0L, other.responseId_);
          // Presence here is judged by identity with ByteString.EMPTY, not by length.
          queryMessage_ = visitor.visitByteString(queryMessage_ != com.google.protobuf.ByteString.EMPTY,
              queryMessage_, other.queryMessage_ != com.google.protobuf.ByteString.EMPTY,
              other.queryMessage_);
          // visitMap combines the two maps; for a merge, entries from other are added and replace
          // entries with the same key.
          additionalProps_= visitor.visitMap(
              additionalProps_, other.internalGetAdditionalProps());
          // Presence bits are combined only for the merge visitor.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                         .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // arg0 is the input stream and arg1 the extension registry. Tags are read one at a time
        // until readTag gives 0 at the end of input, or skipField reports an end-group tag. Each
        // tag is the field number shifted left by 3, with the wire type in the low 3 bits.
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              switch (tag) {
                // readTag returns 0 when no more input is available within the current limit.
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown field numbers, and known numbers sent with an unexpected wire type,
                  // are skipped and dropped. Example: field 4 sent as a varint has tag 32, matches
                  // no case and is skipped instead of landing in requestId_.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 is field 1 with wire type 2, length-delimited.
                case 10: {
                  ClientVersion.Builder subBuilder = null;
                  // When field 1 appears more than once, the earlier value is kept in subBuilder
                  // and the new one is merged onto it. Example: a first occurrence with vendor "a"
                  // and major 1, then a second with major 2, gives vendor "a" and major 2.
                  if (clientVersion_ != null) {
                    subBuilder = clientVersion_.toBuilder();
                  }
                  clientVersion_ = input.readMessage(ClientVersion.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(clientVersion_);
                    clientVersion_ = subBuilder.buildPartial();
                  }

                  break;
                }
                // Tag 18 is field 2, length-delimited. readStringRequireUtf8 rejects malformed
                // UTF-8 with InvalidProtocolBufferException, and a repeated occurrence replaces
                // the earlier string.
                case 18: {
                  String s = input.readStringRequireUtf8();

                  dataType_ = s;
                  break;
                }
                // Tag 26 is field 3, length-delimited, read with the same UTF-8 check.
                case 26: {
                  String s = input.readStringRequireUtf8();

                  requestingApp_ = s;
                  break;
                }
                // Tag 33 is field 4 with wire type 1: 8 little-endian bytes read as a signed long.
                // A later occurrence overwrites an earlier one.
                case 33: {

                  requestId_ = input.readSFixed64();
                  break;
                }
                // Tag 41 is field 5, with the same 8-byte fixed encoding.
                case 41: {

                  responseId_ = input.readSFixed64();
                  break;
                }
                // Tag 50 is field 6, length-delimited bytes taken without any UTF-8 check.
                case 50: {

                  queryMessage_ = input.readBytes();
                  break;
                }
                // Tag 58 is field 7. The map may still be the shared empty one, so it is copied
                // before parseInto reads one entry and puts it; an entry whose key is already
                // present replaces the earlier value.
                case 58: {
                  if (!additionalProps_.isMutable()) {
                    additionalProps_ = additionalProps_.mutableCopy();
                  }
                  AdditionalPropsDefaultEntryHolder.defaultEntry.parseInto(
                      additionalProps_, input, extensionRegistry);
                  break;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // dynamicMethod declares no checked exceptions, so the parse error travels inside a
              // RuntimeException. setUnfinishedMessage attaches this partly filled message, so the
              // caller can see what was read before the failure.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // Any other IOException is first turned into an InvalidProtocolBufferException with
              // the same message, so callers deal with one exception type.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            } finally {
            }
          }
        }
        // Reached on request and also by falling through from MERGE_FROM_STREAM, which has no
        // break or return after its loop; a completed stream merge therefore returns
        // DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking. The unsynchronized read avoids the lock once the parser
          // exists, and the second check under the class lock means only one
          // DefaultInstanceBasedParser is created even when threads race on the first call. PARSER
          // is volatile, so other threads see the parser fully built.
          if (PARSER == null) {    synchronized (BroadcastQuery.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Any MethodToInvoke with no case above throws.
      throw new UnsupportedOperationException();
    }


    /**
     * The one shared empty message. It is frozen in the static block before other code can see it,
     * so it can be handed out freely; parsing and newBuilder both start from it.
     */
    private static final BroadcastQuery DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new BroadcastQuery();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static BroadcastQuery getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Created lazily by the GET_PARSER case; volatile for the double-checked locking there.
     */
    private static volatile com.google.protobuf.Parser<BroadcastQuery> PARSER;

    /**
     * getParserForType reaches GET_PARSER through dynamicMethod, so the first call creates the
     * parser.
     */
    public static com.google.protobuf.Parser<BroadcastQuery> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by ClientVersion and its Builder.
   */
  public interface ClientVersionOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string vendor = 1;</code>
     */
    String getVendor();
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
   * Protobuf type {@code com.google.bbq.ClientVersion}
   */
  public  static final class ClientVersion extends
      com.google.protobuf.GeneratedMessageLite<
          ClientVersion, ClientVersion.Builder> implements
      ClientVersionOrBuilder {
    /**
     * Called only from the static block and NEW_MUTABLE_INSTANCE. vendor_ starts as "" so it is
     * never null, and the three numbers start at 0.
     */
    private ClientVersion() {
      vendor_ = "";
    }
    public static final int VENDOR_FIELD_NUMBER = 1;
    /**
     * Never null; an empty value means unset and is not written.
     */
    private String vendor_;
    /**
     * <code>string vendor = 1;</code>
     */
    public String getVendor() {
      return vendor_;
    }
    /**
     * <code>string vendor = 1;</code>
     */
    public com.google.protobuf.ByteString
        getVendorBytes() {
      // UTF-8 encoded afresh on each call.
      return com.google.protobuf.ByteString.copyFromUtf8(vendor_);
    }
    /**
     * <code>string vendor = 1;</code>
     */
    private void setVendor(
        String value) {
      // Null is refused; clearVendor resets the field to the empty string.
      if (value == null) {
    throw new NullPointerException();
  }
  
      vendor_ = value;
      
    }
    /**
     * <code>string vendor = 1;</code>
     */
    private void clearVendor() {
      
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
  // Malformed UTF-8 throws IllegalArgumentException and the old vendor stays.
  checkByteStringIsUtf8(value);
      vendor_ = value.toStringUtf8();
      
    }

    public static final int MAJOR_FIELD_NUMBER = 2;
    /**
     * A uint32 on the wire, held in a signed int, so values above 2147483647 read back negative.
     * Example: 4294967295 on the wire gives -1 here, and writing -1 sends 4294967295 as a 5-byte
     * varint.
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
      
      // Any int is accepted; there is no range check.
      major_ = value;
      
    }
    /**
     * <code>uint32 major = 2;</code>
     */
    private void clearMajor() {
      
      // 0 is the default and is not written.
      major_ = 0;
      
    }

    public static final int MINOR_FIELD_NUMBER = 3;
    /**
     * Same unsigned-in-an-int rule as major_, on field 3.
     */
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
    /**
     * Same unsigned-in-an-int rule as major_, on field 4.
     */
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
     * Writes fields 1 to 4 in order, skipping an empty vendor and zero numbers. A ClientVersion
     * with every field at its default therefore writes 0 bytes, and a BroadcastQuery carries it
     * only as an empty nested message.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (!vendor_.isEmpty()) {
        output.writeString(1, getVendor());
      }
      if (major_ != 0) {
        // writeUInt32 uses a varint: 1 byte for 0 to 127, 2 bytes for 128 to 16383, and up to 5
        // bytes.
        output.writeUInt32(2, major_);
      }
      if (minor_ != 0) {
        output.writeUInt32(3, minor_);
      }
      if (patch_ != 0) {
        output.writeUInt32(4, patch_);
      }
    }

    /**
     * Cached in the same way as BroadcastQuery's size. Example: vendor "g", major 1, minor 2 and
     * patch 3 give 3 bytes for the string plus 2 for each number, 9 in all.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (!vendor_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getVendor());
      }
      if (major_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(2, major_);
      }
      if (minor_ != 0) {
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
     * Entry points that mirror BroadcastQuery's. Nested reads of field 1 inside a BroadcastQuery
     * go through parser() rather than these methods.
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
     * Reads a varint length prefix, then exactly that many bytes as one ClientVersion.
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
     * Starts from the empty DEFAULT_INSTANCE.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Loads prototype's values into a fresh builder through mergeFrom.
     */
    public static Builder newBuilder(ClientVersion prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code com.google.bbq.ClientVersion}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ClientVersion, Builder> implements
        ClientVersionOrBuilder {
      // Construct using com.google.bbq.Protobufs.ClientVersion.newBuilder()
      private Builder() {
        // As in BroadcastQuery.Builder, DEFAULT_INSTANCE is the template and the inherited
        // instance field holds the message being edited.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string vendor = 1;</code>
       */
      public String getVendor() {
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
          String value) {
        // copyOnWrite before each write keeps messages that were already built unchanged.
        copyOnWrite();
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
        // The UTF-8 check in the instance setter runs after the copy; a rejected value leaves
        // vendor unchanged.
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
        // Any int is accepted, including negatives, which are sent as large unsigned values.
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
     * The same dispatch scheme as BroadcastQuery, without the map and the nested message.
     */
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ClientVersion();
        }
        case IS_INITIALIZED: {
          // A non-null result reports the message as initialized; nothing is checked.
          return DEFAULT_INSTANCE;
        }
        // Nothing to freeze: this type has no map and no nested message.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // visitString and visitInt get each side's value and whether it is non-default; under the
        // merge visitor a non-zero number or non-empty vendor from other replaces this side's
        // value.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          ClientVersion other = (ClientVersion) arg1;
          vendor_ = visitor.visitString(!vendor_.isEmpty(), vendor_,
              !other.vendor_.isEmpty(), other.vendor_);
          major_ = visitor.visitInt(major_ != 0, major_,
              other.major_ != 0, other.major_);
          minor_ = visitor.visitInt(minor_ != 0, minor_,
              other.minor_ != 0, other.minor_);
          patch_ = visitor.visitInt(patch_ != 0, patch_,
              other.patch_ != 0, other.patch_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                         .INSTANCE) {
          }
          return this;
        }
        // Same read loop as BroadcastQuery. Field 1 uses tag 10, length-delimited; fields 2 to 4
        // use tags 16, 24 and 32, each with wire type 0, a varint.
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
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
                // Tag 10 is field 1, length-delimited, read with a UTF-8 check.
                case 10: {
                  String s = input.readStringRequireUtf8();

                  vendor_ = s;
                  break;
                }
                // Tag 16 is field 2, a varint; readUInt32 keeps the low 32 bits as an int.
                case 16: {

                  major_ = input.readUInt32();
                  break;
                }
                // Tag 24 is field 3, a varint.
                case 24: {

                  minor_ = input.readUInt32();
                  break;
                }
                // Tag 32 is field 4, a varint. The same number sent with any other wire type has a
                // different tag and is skipped by the default branch.
                case 32: {

                  patch_ = input.readUInt32();
                  break;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Wrapped because dynamicMethod declares no checked exceptions; the partly read
              // message is attached.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            } finally {
            }
          }
        }
        // Also reached by falling through from MERGE_FROM_STREAM once its loop ends.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking on the volatile PARSER, as in BroadcastQuery.
          if (PARSER == null) {    synchronized (ClientVersion.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * The frozen, shared empty ClientVersion, which getClientVersion returns when field 1 is
     * absent.
     */
    private static final ClientVersion DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new ClientVersion();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static ClientVersion getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ClientVersion> PARSER;

    public static com.google.protobuf.Parser<ClientVersion> parser() {
      // The first call creates the parser through GET_PARSER.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by BroadcastQueryResponse and its Builder.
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
     * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
     */
    int getAdditionalPropsCount();
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
     */
    boolean containsAdditionalProps(
        String key);
    /**
     * Use {@link #getAdditionalPropsMap()} instead.
     */
    @Deprecated
    Map<String, com.google.protobuf.ByteString>
    getAdditionalProps();
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
     */
    Map<String, com.google.protobuf.ByteString>
    getAdditionalPropsMap();
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
     */

    com.google.protobuf.ByteString getAdditionalPropsOrDefault(
        String key,
        com.google.protobuf.ByteString defaultValue);
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
     */

    com.google.protobuf.ByteString getAdditionalPropsOrThrow(
        String key);
  }
  /**
   * Protobuf type {@code com.google.bbq.BroadcastQueryResponse}
   */
  public  static final class BroadcastQueryResponse extends
      com.google.protobuf.GeneratedMessageLite<
          BroadcastQueryResponse, BroadcastQueryResponse.Builder> implements
      BroadcastQueryResponseOrBuilder {
    /**
     * Called only from the static block and NEW_MUTABLE_INSTANCE. Only responseMessage_ needs a
     * start value here; the ids start at 0 and the map starts as the shared empty map.
     */
    private BroadcastQueryResponse() {
      responseMessage_ = com.google.protobuf.ByteString.EMPTY;
    }
    private int bitField0_;
    public static final int REQUEST_ID_FIELD_NUMBER = 1;
    /**
     * Field 1 here, while BroadcastQuery carries its request id in field 4. The two types share
     * field names but not numbers, so reading one type's bytes as the other would put values in
     * the wrong fields.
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
      
      // Any long is accepted; 0 is not written and reads back as unset.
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
     * The response id, on field 2 here, with the same 8-byte encoding and zero-means-absent rule.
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
    /**
     * Opaque bytes with no UTF-8 check; an empty value is not written.
     */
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
      // Null is refused; clearResponseMessage resets the field to ByteString.EMPTY.
      if (value == null) {
    throw new NullPointerException();
  }
  
      responseMessage_ = value;
      
    }
    /**
     * <code>bytes response_message = 3;</code>
     */
    private void clearResponseMessage() {
      
      responseMessage_ = getDefaultInstance().getResponseMessage();
      
    }

    public static final int ADDITIONAL_PROPS_FIELD_NUMBER = 4;
    /**
     * The same entry shape as BroadcastQuery's map, string keys and bytes values, but written
     * under field 4.
     */
    private static final class AdditionalPropsDefaultEntryHolder {
      static final com.google.protobuf.MapEntryLite<
          String, com.google.protobuf.ByteString> defaultEntry =
              com.google.protobuf.MapEntryLite
              .<String, com.google.protobuf.ByteString>newDefaultInstance(
                  com.google.protobuf.WireFormat.FieldType.STRING,
                  "",
                  com.google.protobuf.WireFormat.FieldType.BYTES,
                  com.google.protobuf.ByteString.EMPTY);
    }
    /**
     * The shared empty MapFieldLite until the first write replaces it with a private mutable copy.
     */
    private com.google.protobuf.MapFieldLite<
        String, com.google.protobuf.ByteString> additionalProps_ =
            com.google.protobuf.MapFieldLite.emptyMapField();
    private com.google.protobuf.MapFieldLite<String, com.google.protobuf.ByteString>
        internalGetAdditionalProps() {
      return additionalProps_;
    }
    private com.google.protobuf.MapFieldLite<String, com.google.protobuf.ByteString>
        internalGetMutableAdditionalProps() {
      // Copies before any write, since writing to the shared empty map or a frozen map throws.
      if (!additionalProps_.isMutable()) {
        additionalProps_ = additionalProps_.mutableCopy();
       }
      return additionalProps_;
    }

    /**
     * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
     */
    public int getAdditionalPropsCount() {
      return internalGetAdditionalProps().size();
    }
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
     */
    public boolean containsAdditionalProps(
        String key) {
      // A null key throws NullPointerException instead of returning false.
      if (key == null) {
    throw new NullPointerException();
  }

      return internalGetAdditionalProps().containsKey(key);
    }
    /**
     * Use {@link #getAdditionalPropsMap()} instead.
     */
    @Deprecated
    public Map<String, com.google.protobuf.ByteString> getAdditionalProps() {
      return getAdditionalPropsMap();
    }
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
     */
    public Map<String, com.google.protobuf.ByteString> getAdditionalPropsMap() {
      // An unmodifiable view; put or remove on it throws.
      return java.util.Collections.unmodifiableMap(
          internalGetAdditionalProps());
    }
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
     */

    public com.google.protobuf.ByteString getAdditionalPropsOrDefault(
        String key,
        com.google.protobuf.ByteString defaultValue) {
      if (key == null) {
    throw new NullPointerException();
  }

      Map<String, com.google.protobuf.ByteString> map =
          internalGetAdditionalProps();
      // defaultValue is returned only when the key is missing, not when its value is empty.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
     */

    public com.google.protobuf.ByteString getAdditionalPropsOrThrow(
        String key) {
      if (key == null) {
    throw new NullPointerException();
  }

      Map<String, com.google.protobuf.ByteString> map =
          internalGetAdditionalProps();
      // A missing key throws IllegalArgumentException with no message.
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }

    /**
     * The Builder's only route to change the map, through the copy-if-frozen step.
     */
    private Map<String, com.google.protobuf.ByteString>
    getMutableAdditionalPropsMap() {
      return internalGetMutableAdditionalProps();
    }

    /**
     * Writes fields 1 to 4 in order and skips defaults, so an all-default response writes zero
     * bytes. The conditions must match getSerializedSize.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (requestId_ != 0L) {
        // Tag 9 is field 1 with wire type 1, followed by 8 little-endian bytes.
        output.writeSFixed64(1, requestId_);
      }
      if (responseId_ != 0L) {
        output.writeSFixed64(2, responseId_);
      }
      if (!responseMessage_.isEmpty()) {
        output.writeBytes(3, responseMessage_);
      }
      // One nested field-4 entry message per map entry, in iteration order.
      for (Map.Entry<String, com.google.protobuf.ByteString> entry
           : internalGetAdditionalProps().entrySet()) {
        AdditionalPropsDefaultEntryHolder.defaultEntry.serializeTo(
            output, 4, entry.getKey(), entry.getValue());
      }
    }

    /**
     * Cached after the first call. Example: requestId 1, responseId 2 and a 3-byte responseMessage
     * give 9 + 9 + 5 = 23.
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
      for (Map.Entry<String, com.google.protobuf.ByteString> entry
          : internalGetAdditionalProps().entrySet()) {
        // Tag, length varint and entry body for each entry, counted as in BroadcastQuery.
        size += AdditionalPropsDefaultEntryHolder.defaultEntry
            .computeMessageSize(4, entry.getKey(), entry.getValue());
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses with DEFAULT_INSTANCE as the template; malformed input throws
     * InvalidProtocolBufferException.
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
     * Reads a varint length prefix, then exactly that many bytes.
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

    /**
     * Starts from the empty DEFAULT_INSTANCE.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Loads prototype's values into a fresh builder through mergeFrom.
     */
    public static Builder newBuilder(BroadcastQueryResponse prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code com.google.bbq.BroadcastQueryResponse}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          BroadcastQueryResponse, Builder> implements
        BroadcastQueryResponseOrBuilder {
      // Construct using com.google.bbq.Protobufs.BroadcastQueryResponse.newBuilder()
      private Builder() {
        // DEFAULT_INSTANCE is the template; the edited message is the inherited instance field.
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
        // Copies before writing, so responses built earlier keep their ids.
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
        // Null throws from the instance setter after the copy, and the field is left unchanged.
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


      public int getAdditionalPropsCount() {
        // Reads through the instance's view, with no copy.
        return instance.getAdditionalPropsMap().size();
      }
      /**
       * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
       */
      public boolean containsAdditionalProps(
          String key) {
        // Null keys are refused, as on the message.
        if (key == null) {
    throw new NullPointerException();
  }

        return instance.getAdditionalPropsMap().containsKey(key);
      }

      public Builder clearAdditionalProps() {
        copyOnWrite();
        // Empties the map; the message side makes it writable first if it was frozen.
        instance.getMutableAdditionalPropsMap().clear();
        return this;
      }
      /**
       * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
       */

      public Builder removeAdditionalProps(
          String key) {
        // Checked before copyOnWrite, so a null key leaves the builder untouched.
        if (key == null) {
    throw new NullPointerException();
  }

        copyOnWrite();
        instance.getMutableAdditionalPropsMap().remove(key);
        return this;
      }
      /**
       * Use {@link #getAdditionalPropsMap()} instead.
       */
      @Deprecated
      public Map<String, com.google.protobuf.ByteString> getAdditionalProps() {
        return getAdditionalPropsMap();
      }
      /**
       * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
       */
      public Map<String, com.google.protobuf.ByteString> getAdditionalPropsMap() {
        // A second unmodifiable wrapper around the message's view.
        return java.util.Collections.unmodifiableMap(
            instance.getAdditionalPropsMap());
      }
      /**
       * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
       */

      public com.google.protobuf.ByteString getAdditionalPropsOrDefault(
          String key,
          com.google.protobuf.ByteString defaultValue) {
        if (key == null) {
    throw new NullPointerException();
  }

        Map<String, com.google.protobuf.ByteString> map =
            instance.getAdditionalPropsMap();
        // defaultValue is returned only for a missing key.
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      /**
       * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
       */

      public com.google.protobuf.ByteString getAdditionalPropsOrThrow(
          String key) {
        if (key == null) {
    throw new NullPointerException();
  }

        Map<String, com.google.protobuf.ByteString> map =
            instance.getAdditionalPropsMap();
        if (!map.containsKey(key)) {
          // A missing key throws IllegalArgumentException.
          throw new IllegalArgumentException();
        }
        return map.get(key);
      }

      public Builder putAdditionalProps(
          String key,
          com.google.protobuf.ByteString value) {
        // Both null checks run before the copy.
        if (key == null) { throw new NullPointerException(); }
        if (value == null) { throw new NullPointerException(); }

        copyOnWrite();
        // put replaces an existing value for the same key, so the count does not grow.
        instance.getMutableAdditionalPropsMap().put(key, value);
        return this;
      }
      /**
       * <code>map&lt;string, bytes&gt; additional_props = 4;</code>
       */

      public Builder putAllAdditionalProps(
          Map<String, com.google.protobuf.ByteString> values) {
        copyOnWrite();
        // Adds every entry, replacing values already stored under the same keys.
        instance.getMutableAdditionalPropsMap().putAll(values);
        return this;
      }

    }
    /**
     * The same dispatch scheme as BroadcastQuery, over four fields.
     */
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new BroadcastQueryResponse();
        }
        case IS_INITIALIZED: {
          // A non-null result reports the message as initialized; nothing is checked.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes the map; the other fields are reachable only through private setters.
          additionalProps_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // Merges or compares field by field; under the merge visitor, non-default values from
        // other replace this side's values, and map entries from other are added.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          BroadcastQueryResponse other = (BroadcastQueryResponse) arg1;
          requestId_ = visitor.visitLong(requestId_ != 0L, requestId_,
              other.requestId_ != 0L, other.requestId_);
          responseId_ = visitor.visitLong(responseId_ != 0L, responseId_,
              other.responseId_ != 0L, other.responseId_);
          // Presence is judged by identity with ByteString.EMPTY, not by length.
          responseMessage_ = visitor.visitByteString(responseMessage_ != com.google.protobuf.ByteString.EMPTY,
              responseMessage_, other.responseMessage_ != com.google.protobuf.ByteString.EMPTY,
              other.responseMessage_);
          additionalProps_= visitor.visitMap(
              additionalProps_, other.internalGetAdditionalProps());
          // Presence bits are combined only for the merge visitor.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                         .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // The same read loop as BroadcastQuery: tag 0 or an end-group tag stops it, and any tag
        // with no case is skipped and dropped.
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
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
                // Tag 9 is field 1 with wire type 1, 8 bytes read as a signed long.
                case 9: {

                  requestId_ = input.readSFixed64();
                  break;
                }
                // Tag 17 is field 2, with the same fixed 8-byte encoding.
                case 17: {

                  responseId_ = input.readSFixed64();
                  break;
                }
                // Tag 26 is field 3, length-delimited, read as raw bytes with no UTF-8 check. The
                // same tag value means requesting_app inside a BroadcastQuery.
                case 26: {

                  responseMessage_ = input.readBytes();
                  break;
                }
                // Tag 34 is field 4. The map is copied if it is still shared or frozen, then one
                // entry is parsed and put, and a repeated key replaces its earlier value.
                case 34: {
                  if (!additionalProps_.isMutable()) {
                    additionalProps_ = additionalProps_.mutableCopy();
                  }
                  AdditionalPropsDefaultEntryHolder.defaultEntry.parseInto(
                      additionalProps_, input, extensionRegistry);
                  break;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Wrapped because dynamicMethod declares no checked exceptions; setUnfinishedMessage
              // keeps the fields read so far.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            } finally {
            }
          }
        }
        // Also reached by falling through from MERGE_FROM_STREAM once its loop ends.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking on the volatile PARSER, so only one parser is created.
          if (PARSER == null) {    synchronized (BroadcastQueryResponse.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * The frozen, shared empty response that parsing and newBuilder start from.
     */
    private static final BroadcastQueryResponse DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new BroadcastQueryResponse();
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static BroadcastQueryResponse getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<BroadcastQueryResponse> PARSER;

    public static com.google.protobuf.Parser<BroadcastQueryResponse> parser() {
      // The first call creates the parser through GET_PARSER.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


}
