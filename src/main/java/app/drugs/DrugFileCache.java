/*
 * Caches a drug list on disk as a Java-serialized object, in one of two files in the app-private
 * "cache_drugs" directory, chosen by an authorized flag. One shared instance is used, and
 * setContext must be called before any save or delete, since every file path comes from the stored
 * Context. saveDrugs goes through writeToDirectory, which creates the file if absent, and then
 * writeObject, which serializes the list into it. The public save and delete methods are
 * synchronized on the instance, so they do not interleave.
 */
package app.drugs;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

public class DrugFileCache {
   private static final app.drugs.DrugFileCache INSTANCE = new app.drugs.DrugFileCache();
   private Context context;

   public static app.drugs.DrugFileCache getInstance() {
      return INSTANCE;
   }

   private void writeToDirectory(Object object, String dirName, String fileName) throws IOException {
      File mydir = this.context.getDir(dirName, 0);
      File file = new File(mydir, fileName);
      if (!file.exists()) {
         file.createNewFile();
      }

      this.writeObject(object, file);
   }

   private void writeObject(Object object, File file) throws IOException {
      ObjectOutputStream out = null;

      try {
         // FileOutputStream truncates any existing contents, so each save replaces the previous
         // list rather than appending to it.
         out = new ObjectOutputStream(new FileOutputStream(file));
         out.writeObject(object);
         out.flush();
      } finally {
         // Closing in finally releases the file even when serialization throws; the IOException
         // still propagates to the caller of saveDrugs.
         if (out != null) {
            out.close();
         }

      }

   }

   /**
    * Removes both cached lists; a file that does not exist is simply skipped.
    */
   public synchronized void clearAll() {
      this.deleteUnauthorizedDrugs();
      this.deleteDrugs();
   }

   public synchronized void deleteDrugs() {
      File mydir = this.context.getDir("cache_drugs", 0);
      File file = new File(mydir, "drugs");
      if (file.exists()) {
         file.delete();
      }

   }

   public synchronized void deleteUnauthorizedDrugs() {
      File mydir = this.context.getDir("cache_drugs", 0);
      File file = new File(mydir, "drugs_unauthorized");
      if (file.exists()) {
         file.delete();
      }

   }

   public void setContext(Context context) {
      this.context = context;
   }

   public synchronized void saveDrugs(List drugs, boolean isAuthorized) throws IOException {
      if (isAuthorized) {
         this.writeToDirectory(drugs, "cache_drugs", "drugs");
      } else {
         this.writeToDirectory(drugs, "cache_drugs", "drugs_unauthorized");
      }

   }
}
