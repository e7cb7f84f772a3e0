/*
 * Runnable that executes a prepared POST and reports back to FeedbackDialog. Status 200 calls
 * onPostResult with whether the text is at most 140 characters; any other status or any exception
 * calls onPostFailed.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

final class HttpPostTask implements Runnable {
   
   private HttpClient client; private HttpPost post;
   private String text;
   private FeedbackDialog owner;
   
   HttpPostTask(
         FeedbackDialog owner,
         HttpClient client,
         HttpPost post,
         String text) {
      this.owner = owner;
      this.client = client; this.post = post;
      this.text = text;
   }
   
   public final void run() {
      try {
         HttpResponse response = client.execute(post);
         int code = response.getStatusLine().getStatusCode();                                    
         // Consumes the response body whatever the status, before the result is reported.
         EntityUtils.consume(response.getEntity());
         if (code == 200)
            FeedbackDialog.onPostResult(owner,text.length() <= 140);
         else
            FeedbackDialog.onPostFailed(owner);
      } catch (Exception ex) {
         FeedbackDialog.onPostFailed(owner);
      }
   }
}
