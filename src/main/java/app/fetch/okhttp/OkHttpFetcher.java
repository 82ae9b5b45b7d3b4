/*
 * Loads a remote InputStream for a Glide request. loadData builds a request from glideUrl's
 * address and headers, stores the callback, creates a call from callFactory and passes itself to
 * that call. c and d then handle the outcome: c with a response, d with an IOException. cleanup
 * closes what c opened and drops the callback, and cancel forwards to whichever call is current.
 */
package app.fetch.okhttp;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import e3.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

import p2.g_2;

import t6.a0_2;
import t6.b0_2;
import t6.e_2;
import t6.q;
import t6.u_2;
import t6.w_2;
import t6.x;

public
final
class OkHttpFetcher implements DataFetcher<InputStream>, e_2
{

  public final t6.d_2.a_2                                 callFactory;
  public final g_2                                        glideUrl;
  public       c_2                                        stream;
  public       b0_2                                       responseBody;
  /**
   * Volatile since cancel reads it without locking, possibly on another thread than the one that
   * ran loadData.
   */
  public       volatile w_2                               call;
  public       DataFetcher.DataCallback<? super InputStream> callback;

  public
  OkHttpFetcher(t6.d_2.a_2 callFactory, g_2 glideUrl)
  {
    this.callFactory = callFactory;
    this.glideUrl    = glideUrl;
  }

  @Override
  public
  Class<InputStream> getDataClass()
  {
    return InputStream.class;
  }

  @Override
  public
  void cleanup()
  {
    try
    {
      // The stream is closed before the body it reads from; a close failure is dropped so the body
      // is still closed and the callback still cleared.
      if (this.stream != null) this.stream.close();
    }
    catch (IOException ignored) {}
    if (this.responseBody != null) this.responseBody.close();
    this.callback = null;
  }

  @Override
  public
  void cancel()
  {
    w_2 call = this.call;
    if (call != null) call.a();
  }

  @Override
  public
  j2.a_2 getDataSource()
  {
    return j2.a_2.REMOTE;
  }

  @Override
  public
  void c(t6.d_2 call, a0_2 response)
  {
    // The body is kept even when response.x() is false, so cleanup can close it either way.
    responseBody = response.g;
    if (response.x())
    {
      b0_2 body = this.responseBody;
      Objects.requireNonNull(body, "Argument must not be null");
      long contentLength = body.contentLength();
      this.stream = new c_2(this.responseBody.byteStream(), contentLength);
      // The c_2 is built over the body's byte stream and its content length, and is kept in stream
      // so cleanup can close it.
      this.callback.onDataReady(this.stream);
    }
    else
    {
      this.callback.onLoadFailed(new j2.e_2(response.d, response.c, null));
    }
  }

  @Override
  public
  void d(t6.d_2 call, IOException e)
  {
    if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
    this.callback.onLoadFailed((Exception) e);
  }

  @Override
  public
  void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback)
  {
    x.a_2 requestBuilder = new x.a_2();
    requestBuilder.e(this.glideUrl.d());
    for (Map.Entry<String, String> headerEntry : this.glideUrl.b.a().entrySet())
    {
      String key   = headerEntry.getKey();
      String value = headerEntry.getValue();
      q.a_2 headersBuilder = requestBuilder.c;
      Objects.requireNonNull(headersBuilder);
      q.a(key);
      q.b(value, key);
      headersBuilder.a(key, value);
    }
    x request = requestBuilder.a();
    // The callback must be stored before call.b(this), since c and d dereference it as soon as
    // they run.
    this.callback = callback;
    this.call     = (w_2) ((u_2) this.callFactory).a(request);
    this.call.b(this);
  }
}
