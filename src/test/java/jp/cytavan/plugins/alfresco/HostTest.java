package jp.cytavan.plugins.alfresco;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;

import host.Host;

import javax.ws.rs.core.Response;

import org.junit.After;
import org.junit.Before;

/** Boots the plug-in through the start with its demo, as the logged-in demo user. */
public abstract class HostTest {

  protected Host host;

  @Before
  public void boot() throws Exception {
    host = Host.demo();
    AuthenticatedUserThreadLocal.set(host.user);
  }

  @After
  public void stop() throws Exception {
    host.stop();
  }

  protected static String answer(Response response) throws Exception {
    return response.getStatus() + " " + Host.json(response);
  }
}
