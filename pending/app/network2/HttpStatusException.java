/*
 * Unchecked exception keeping a failed response, with the message "HTTP <code>: <message>" taken
 * from it.
 */
package app.network2;

import app.http.BuildInfo;

public final class HttpStatusException extends RuntimeException {
   private final BuildInfo response;

   public HttpStatusException(final BuildInfo response) {
      super("HTTP " + response.getCode() + ": " + response.getMessage());
      this.response = response;
   }
}
