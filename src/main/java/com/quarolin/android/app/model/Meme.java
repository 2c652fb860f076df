/*
 * One meme of a list, mapped from JSON by its field names. type tells where its images live: 1 is a
 * remote list (URLs), 2 a picture from the gallery or camera (file paths), 3 the bundled list
 * (asset paths).
 */
package com.quarolin.android.app.model;

import unnamed.AssetImageSource;
import unnamed.FileImageSource;
import unnamed.ImageSource;
import unnamed.UrlImageSource;

public class Meme
{
   /* Public attributes */

   public String id;
   public String name;
   public String tag;
   public String filename;
   public String mime_type;
   public String prefill_text1;
   public String prefill_text2;
   public String file;
   public String thumbnail;
   public int pos;
   public int type;
   public boolean isNew;
   public boolean isWatermarked;

   /* Public methods */

   public ImageSource getInputStreamFactory()
   {
      return createSource(file);
   }

   public ImageSource getThumbnailInputStreamFactory()
   {
      return createSource(thumbnail);
   }

   public boolean readyToBeUsed()
   {
      return getInputStreamFactory().isCached() && getThumbnailInputStreamFactory().isCached();
   }

   public boolean matchKeyword(String keyword)
   {
      String k = keyword.toLowerCase();

      return k.length() == 0 || (name != null && name.toLowerCase().contains(k))
            || (tag != null && tag.toLowerCase().contains(k));
   }

   /* Private methods */

   private ImageSource createSource(String location)
   {
      switch (type) {
      case 1:
         return new UrlImageSource(location);
      case 2:
         return new FileImageSource(location);
      default:
         return new AssetImageSource(location);
      }
   }
}
