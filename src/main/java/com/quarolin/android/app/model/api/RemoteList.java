/*
 * The list server's answer: {"status":"success","data":[memes]}.
 */
package com.quarolin.android.app.model.api;

import com.quarolin.android.app.model.Meme;

public class RemoteList
{
   public String status;
   public Meme[] data;

   public boolean success()
   {
      // Comparing from the literal means a missing or null status gives false instead of throwing.
      return "success".equals(status);
   }
}
