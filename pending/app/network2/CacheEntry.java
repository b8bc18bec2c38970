/*
 * Holds the metadata of a cached HTTP response: request and receipt times, whether a body existed,
 * and the header list. An entry is built either from a live response or by reading back, line by
 * line, the text that writeTo produces, so the reading constructor and writeTo must keep the same
 * field order. The parsed response and the Content-Type are derived from the headers lazily, on
 * the first call to response() or contentType().
 */
package app.network2;

import app.http.BuildInfo;
import app.http.ContentType;
import app.http.HeaderList;
import app.http.RemoteConfig;
import app.io.LineSource;
import app.io.TextSink;
import app.lazy.LabelKey;
import app.lazy.LazyFactory;
import app.lazy.LazyMode;
import app.util.HeaderLines;

public final class CacheEntry {
   private final long receivedAtMillis;
   private final HeaderList headers;
   private final LabelKey responseLazy;
   private final LabelKey contentTypeLazy;
   private final long sentRequestAtMillis;
   private final boolean hasBody;

   /**
    * Parses the stored headers into a RemoteConfig; it is reached only through responseLazy.
    */
   private static final RemoteConfig lazyResponse(final CacheEntry entry) {
      return RemoteConfig.parser.parse(entry.headers);
   }

   /**
    * Yields null when the headers carry no Content-Type.
    */
   private static final ContentType lazyContentType(final CacheEntry entry) {
      String headerValue = entry.headers.get("Content-Type");
      ContentType contentType;
      if (headerValue != null) {
         contentType = ContentType.parser.parse(headerValue);
      } else {
         contentType = null;
      }

      return contentType;
   }

   public final RemoteConfig response() {
      return (RemoteConfig)this.responseLazy.getValue();
   }

   public final ContentType contentType() {
      return (ContentType)this.contentTypeLazy.getValue();
   }

   public final long sentRequestAtMillis() {
      return this.sentRequestAtMillis;
   }

   public final long receivedAtMillis() {
      return this.receivedAtMillis;
   }

   public final boolean hasBody() {
      return this.hasBody;
   }

   public final HeaderList headersOf() {
      return this.headers;
   }

   public final void writeTo(TextSink sink) {
      sink.writeDecimal(this.sentRequestAtMillis).writeByte(10);
      sink.writeDecimal(this.receivedAtMillis).writeByte(10);
      sink.writeDecimal(this.hasBody ? 1L : 0L).writeByte(10);
      sink.writeDecimal(this.headers.size()).writeByte(10);
      int index = 0;

      for(int count = this.headers.size(); index < count; ++index) {
         sink.writeText(this.headers.name(index)).writeText(": ").writeText(this.headers.value(index)).writeByte(10);
      }

   }

   public CacheEntry(BuildInfo response) {
      LazyMode mode = LazyMode.NONE;
      // The suppliers read headers only when they run, so they must not run before the constructor
      // assigns it.
      this.responseLazy = LazyFactory.create(mode, () -> {
         return lazyResponse(this);
      });
      this.contentTypeLazy = LazyFactory.create(mode, () -> {
         return lazyContentType(this);
      });
      this.sentRequestAtMillis = response.getSentRequestAtMillis();
      this.receivedAtMillis = response.getReceivedAtMillis();
      boolean bodyPresent;
      if (response.getBody() != null) {
         bodyPresent = true;
      } else {
         bodyPresent = false;
      }

      this.hasBody = bodyPresent;
      this.headers = response.getHeaders();
   }

   public CacheEntry(LineSource source) {
      LazyMode mode = LazyMode.NONE;
      this.responseLazy = LazyFactory.create(mode, () -> {
         return lazyResponse(this);
      });
      this.contentTypeLazy = LazyFactory.create(mode, () -> {
         return lazyContentType(this);
      });
      this.sentRequestAtMillis = Long.parseLong(source.readLine());
      this.receivedAtMillis = Long.parseLong(source.readLine());
      boolean bodyPresent;
      // Any positive number means a body, so the 1 and 0 written by writeTo read back as true and
      // false.
      if (Integer.parseInt(source.readLine()) > 0) {
         bodyPresent = true;
      } else {
         bodyPresent = false;
      }

      this.hasBody = bodyPresent;
      // A non-numeric line here or above fails with NumberFormatException from parseInt or
      // parseLong.
      int headerCount = Integer.parseInt(source.readLine());
      HeaderList.Builder builder = new HeaderList.Builder();

      for(int i = 0; i < headerCount; ++i) {
         String line = source.readLine();
         HeaderLines.addLine(builder, line);
      }

      this.headers = builder.build();
   }
}
