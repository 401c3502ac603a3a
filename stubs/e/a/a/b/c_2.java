// Stand-in for e.a.a.b.c_2, an obfuscated remote-proxy factory: hands on to Hessian's HessianProxyFactory.
package e.a.a.b;

import com.caucho.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;

public class c_2 {
    private final HessianProxyFactory factory = new HessianProxyFactory();

    /** setDebug */
    public void a(boolean debug) {
        factory.setDebug(debug);
    }

    /** setOverloadEnabled */
    public void b(boolean overloadEnabled) {
        factory.setOverloadEnabled(overloadEnabled);
    }

    /** setChunkedPost */
    public void c(boolean chunkedPost) {
        factory.setChunkedPost(chunkedPost);
    }

    /** setHessian2Request */
    public void d(boolean hessian2Request) {
        factory.setHessian2Request(hessian2Request);
    }

    /** setReadTimeout, in milliseconds */
    public void a(long readTimeout) {
        factory.setReadTimeout(readTimeout);
    }

    /** create */
    public <T> T a(Class<T> api, String url, ClassLoader loader) throws MalformedURLException {
        return api.cast(factory.create(api, url, loader));
    }
}
