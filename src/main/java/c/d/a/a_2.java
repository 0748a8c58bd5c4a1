package c.d.a;

import android.net.Uri;

import c.b.a.f_2;
import c.f.a.j;

import e.c_2;
import e.d_2;
import e.k;
import e.o;
import e.q;
import e.s;
import e.t;
import e.v;
import e.w;

import java.io.IOException;

/** A {@link j} which uses OkHttp to download images. */
public final class a_2 implements j {
  /**
   * Holds the q given to the constructor; a() casts it back to q, so it must always be a q.
   */
  public final d_2.a_2 a;

  public a_2(q client) {
    this.a = client;
  }

  @Override
  public j.a_2 a(Uri uri, int networkPolicy) throws IOException {
    c_2 cacheControl = null;
    // A policy of 0 leaves the request with no Cache-Control header at all.
    if (networkPolicy != 0) {
      if (f_2.d(networkPolicy)) {
        cacheControl = c_2.a;
      } else {
        c_2.b_2 builder = new c_2.b_2();
        if (!f_2.e(networkPolicy)) {
          builder.a = true;
        }
        if (!f_2.f(networkPolicy)) {
          builder.b = true;
        }
        cacheControl = builder.a();
      }
    }

    t.b_2 builder = new t.b_2();
    String url = uri.toString();
    if (url == null) {
      throw new IllegalArgumentException("url == null");
    }
    // Web socket schemes are requested over their HTTP equivalents.
    if (url.regionMatches(true, 0, "ws:", 0, 3)) {
      url = "http:" + url.substring(3);
    } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
      url = "https:" + url.substring(4);
    }
    o httpUrl = null;
    o.b_2 urlBuilder = new o.b_2();
    // Only a result of 1 from d yields a URL; any other result ends in the exception below.
    if (urlBuilder.d(null, url) == 1) {
      httpUrl = urlBuilder.a();
    }
    if (httpUrl == null) {
      throw new IllegalArgumentException("unexpected url: " + url);
    }
    builder.d(httpUrl);
    if (cacheControl != null) {
      String cacheHeaderValue = cacheControl.toString();
      if (cacheHeaderValue.isEmpty()) {
        builder.c_4.e("Cache-Control");
      } else {
        builder.b("Cache-Control", cacheHeaderValue);
      }
    }

    t request = builder.a();
    q okHttpClient = (q) a;
    s call = new s(okHttpClient, request);
    // A call may run only once; the flag turns a second run into IllegalStateException.
    synchronized (call) {
      if (call.b) {
        throw new IllegalStateException("Already Executed");
      }
      call.b = true;
    }
    v response;
    try {
      k dispatcher = okHttpClient.d;
      synchronized (dispatcher) {
        dispatcher.a.add(call);
      }
      response = call.a(false);
    } catch (Throwable e) {
      call.a.d.a(call);
      throw e;
    }
    okHttpClient.d.a(call);

    int responseCode = response.c_4;
    // Any code of 300 or more is an error. The body is closed first so it is not left open when
    // the exception leaves.
    if (responseCode >= 300) {
      response.g.close();
      throw new j.b_2(responseCode + " " + response.d, networkPolicy, responseCode);
    }

    boolean fromCache = response.i != null;

    w responseBody = response.g;
    return new j.a_2(responseBody.x().P(), fromCache, responseBody.i());
  }

}
