/*
 * Unlike Alfresco, it keeps its users in a plain map filled by the caller and its documents only
 * in memory, so all content is lost when the server stops.
 */
package host;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.chemistry.opencmis.inmemory.server.InMemoryServiceFactoryImpl;
import org.apache.chemistry.opencmis.server.impl.CmisRepositoryContextListener;
import org.apache.chemistry.opencmis.server.impl.browser.CmisBrowserBindingServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Stand-in for the Alfresco repository, which cannot be had here: OpenCMIS's InMemory repository
 * served through its browser binding in Jetty on 127.0.0.1, on a free port. Like Alfresco, it answers
 * 401 unless the X-WSSE header carries a valid UsernameToken of one of its users.
 */
public class AlfrescoStandIn {

  private static final Pattern FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");

  /** user name to password */
  public final Map<String, String> users = new HashMap<>();

  private final Server server = new Server(new InetSocketAddress("127.0.0.1", 0));

  public AlfrescoStandIn() throws Exception {
    InMemoryServiceFactoryImpl factory = new InMemoryServiceFactoryImpl();
    Map<String, String> parameters = new HashMap<>();
    parameters.put("InMemoryServer.RepositoryId", "alfresco");
    factory.init(parameters);
    ServletContextHandler context = new ServletContextHandler();
    context.setAttribute(CmisRepositoryContextListener.SERVICES_FACTORY, factory);
    context.addServlet(new ServletHolder(new CmisBrowserBindingServlet() {
      @Override
      public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if (authenticated(request.getHeader("X-WSSE"))) {
          super.service(request, response);
        } else {
          response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
        }
      }
    }), "/browser/*");
    server.setHandler(context);
    server.start();
  }

  public String getUrl() {
    return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/browser";
  }

  public void stop() throws Exception {
    server.stop();
  }

  private boolean authenticated(String header) {
    Map<String, String> fields = new HashMap<>();
    Matcher matcher = FIELD.matcher(header == null ? "" : header);
    while (matcher.find()) {
      fields.put(matcher.group(1), matcher.group(2));
    }
    String password = users.get(fields.get("Username"));
    if (password == null || fields.get("Nonce") == null || fields.get("Created") == null) {
      return false;
    }
    try {
      MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
      sha1.update(Base64.getDecoder().decode(fields.get("Nonce")));
      sha1.update(fields.get("Created").getBytes(StandardCharsets.UTF_8));
      byte[] digest = sha1.digest(password.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(digest).equals(fields.get("PasswordDigest"));
    } catch (Exception e) {
      return false;
    }
  }
}
