/*
 * Response handler that returns the HTTP response body as a byte array, or null when the response
 * carries no entity. The UploadClient passed to the constructor is kept in a field but is not read
 * in handleResponse.
 */
package com.quasator.upload;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class ByteArrayResponseHandler
  implements ResponseHandler
{
  final UploadClient uploadClient;

  ByteArrayResponseHandler(UploadClient uploadClient)
  {
    this.uploadClient = uploadClient;
  }

  public final Object handleResponse(HttpResponse response)
    throws IOException
  {
    HttpEntity entity = response.getEntity();
    byte[] bytes = null;
    if (entity != null)
      bytes = EntityUtils.toByteArray(entity);
    return bytes;
  }
}
