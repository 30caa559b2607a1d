/*
 * Unlike Confluence, which loads the plug-in through its plug-in system, builds one Spring context
 * from atlassian-plugin.xml. Only component, xhtml-macro and condition modules become beans, along
 * with the @Path and @Provider classes of the first package of the first rest module. The classes
 * of the entity elements are migrated before the context is refreshed.
 */
package host;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.api.service.exceptions.ServiceException;
import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.core.ConfluenceSidManager;
import com.atlassian.confluence.event.events.content.page.PageRemoveEvent;
import com.atlassian.confluence.event.events.space.SpaceCreateEvent;
import com.atlassian.confluence.event.events.space.SpaceRemoveEvent;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.util.velocity.VelocityUtils;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.upm.api.license.PluginLicenseManager;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Path;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.cytavan.plugins.alfresco.ao.entity.CredentialEntity;
import jp.cytavan.plugins.alfresco.ao.entity.CredentialSecret;
import jp.cytavan.plugins.alfresco.ao.entity.DocumentLink;
import jp.cytavan.plugins.alfresco.ao.entity.FeaturePermission;
import jp.cytavan.plugins.alfresco.ao.entity.GeneralConfig;
import jp.cytavan.plugins.alfresco.ao.entity.MappingFolder;
import jp.cytavan.plugins.alfresco.ao.entity.MappingFolderPath;
import jp.cytavan.plugins.alfresco.ao.entity.MappingFolderType;
import jp.cytavan.plugins.alfresco.ao.service.CredentialService;
import jp.cytavan.plugins.alfresco.cmis.UsernameTokenAuthenticationProvider;
import jp.cytavan.plugins.alfresco.license.LicenseManager;
import jp.cytavan.plugins.alfresco.rest.PageInfoResource;
import jp.cytavan.plugins.alfresco.rest.RestExceptionMapper;
import jp.cytavan.plugins.alfresco.rest.SearchResource;
import jp.cytavan.plugins.alfresco.rest.UpdateCurrentLoginFailed;
import jp.cytavan.plugins.alfresco.rest.UpdateCurrentLoginFailedResource;
import jp.cytavan.plugins.alfresco.search.DocumentSearch;

import net.java.ao.DBParam;
import net.java.ao.Query;
import net.java.ao.RawEntity;

import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.enums.VersioningState;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ContentStreamImpl;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.AnnotationIntrospector;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.introspect.JacksonAnnotationIntrospector;
import org.codehaus.jackson.xc.JaxbAnnotationIntrospector;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the host (Confluence), which cannot be had here. It builds the plug-in as
 * atlassian-plugin.xml joins it: a Spring context holding the host's stand-ins of stubs/, each class
 * the descriptor names as a constructor-autowired bean, the Active Objects entities migrated and the
 * Alfresco stand-in started. Its main seeds a small demo and runs each job once.
 */
public class Host {

  /** Active Objects logs each statement; the host keeps its warnings alone, as it does for log4j. */
  private static final java.util.logging.Logger AO_LOG = java.util.logging.Logger.getLogger("net.java.ao");

  static {
    AO_LOG.setLevel(java.util.logging.Level.WARNING);
    BasicConfigurator.configure();
    Logger.getRootLogger().setLevel(Level.WARN);
  }

  public final SpaceManager spaceManager = new SpaceManager();
  public final PageManager pageManager = new PageManager();
  public final PermissionManager permissionManager = new PermissionManager();
  public final UserManager userManager = new UserManager();
  public final ConfluenceSidManager sidManager = new ConfluenceSidManager();
  public final EventPublisher eventPublisher = new EventPublisher();
  /**
   * Unlike Confluence's database, each host gets a new in-memory HSQLDB, named with
   * System.nanoTime(), whose tables last only as long as the JVM.
   */
  public final ActiveObjects ao = new ActiveObjects("jdbc:hsqldb:mem:ao" + System.nanoTime());
  public final AlfrescoStandIn alfresco = new AlfrescoStandIn();

  /** the demo's users, space, page and documents, set by demo() */
  public ConfluenceUser admin;
  public ConfluenceUser user;
  public Space space;
  public Page page;
  public Folder publicFolder;
  public Folder privateFolder;
  public String linkedDocumentId;

  private final GenericApplicationContext context = new GenericApplicationContext();
  private final Element descriptor;

  @SuppressWarnings("unchecked")
  public Host() throws Exception {
    descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(Host.class.getResourceAsStream("/atlassian-plugin.xml")).getDocumentElement();
    I18nResolver i18n = new I18nResolver(elements(descriptor, "resource").get(0).getAttribute("location"));
    for (Object service : new Object[] {spaceManager, pageManager, permissionManager, userManager, sidManager,
        eventPublisher, ao, i18n, new PluginLicenseManager()}) {
      // The host's services are registered as ready-made singletons keyed by class name, so the
      // plug-in's constructors receive these instances rather than services imported from
      // Confluence.
      context.getBeanFactory().registerSingleton(service.getClass().getName(), service);
    }
    for (String[] module : new String[][] {{"component", "key"}, {"xhtml-macro", "name"}, {"condition", "class"}}) {
      for (Element element : elements(descriptor, module[0])) {
        context.registerBean(element.getAttribute(module[1]), Class.forName(element.getAttribute("class")));
      }
    }
    ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(context, false);
    scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
    scanner.addIncludeFilter(new AnnotationTypeFilter(Provider.class));
    scanner.scan(elements(elements(descriptor, "rest").get(0), "package").get(0).getTextContent());
    List<Class<? extends RawEntity<?>>> entities = new ArrayList<>();
    for (Element entity : elements(descriptor, "entity")) {
      entities.add((Class<? extends RawEntity<?>>) Class.forName(entity.getTextContent()));
    }
    ao.migrate(entities.toArray(new Class[0]));
    context.refresh();
  }

  public <T> T bean(Class<T> type) {
    return context.getBean(type);
  }

  /** Runs a macro of the descriptor as a page renders it. */
  public String macro(String name, Map<String, String> parameters, String outputType) throws Exception {
    // The macro always gets a null body and a context that holds only the output type, where
    // Confluence passes the page's full render context.
    return context.getBean(name, Macro.class).execute(parameters, null, new ConversionContext(outputType));
  }

  /** Whether the plug-in's web panel shows, as its condition says. */
  public boolean displaysPanel() {
    // The condition always receives an empty map, where Confluence passes the web fragment's
    // context.
    return context.getBean(BaseConfluenceCondition.class).shouldDisplay(new HashMap<String, Object>());
  }

  /** Renders the xwork action that a URL of the descriptor names, with the plug-in's i18n. */
  public String action(String url) {
    for (Element action : elements(descriptor, "action")) {
      if (url.equals(((Element) action.getParentNode()).getAttribute("namespace") + "/" + action.getAttribute("name") + ".action")) {
        // Only the Velocity view named in the action element is rendered, with i18n as its sole
        // context entry; unlike Confluence, no xwork action class runs first.
        return VelocityUtils.getRenderedTemplate(action.getTextContent().trim(),
            Collections.<String, Object>singletonMap("i18n", bean(I18nResolver.class)));
      }
    }
    // A URL that matches no action gives null rather than an error page.
    return null;
  }

  /** The answer's body as the host's REST layer writes it: Jackson with the JAXB annotations. */
  public static String json(Response response) throws Exception {
    ObjectMapper mapper = new ObjectMapper();
    mapper.setAnnotationIntrospector(
        new AnnotationIntrospector.Pair(new JaxbAnnotationIntrospector(), new JacksonAnnotationIntrospector()));
    return mapper.writeValueAsString(response.getEntity());
  }

  public void stop() throws Exception {
    context.close();
    alfresco.stop();
  }

  /**
   * A host with a small demo: an admin and a user, the space DEMO with a page, an Alfresco public
   * and private folder mapped to the space holding two documents, one linked to the page, the
   * general settings pointing at the Alfresco stand-in, a shared and an own credential, and default
   * feature permissions.
   */
  public static Host demo() throws Exception {
    Host host = new Host();
    host.sidManager.setSid("DEMO-SERVER-ID");
    host.admin = host.user("admin", "confluence-administrators", "confluence-users");
    host.user = host.user("user", "confluence-users");
    host.userManager.admins.add(host.admin.getKey().getStringValue());
    host.userManager.systemAdmins.add(host.admin.getKey().getStringValue());
    host.permissionManager.grants.add(Arrays.asList(host.admin, Permission.ADMINISTER, PermissionManager.TARGET_APPLICATION));
    host.alfresco.users.put("alfadmin", "secret");
    host.alfresco.users.put("alfuser", "alfpw");

    ActiveObjects ao = host.ao;
    ao.create(GeneralConfig.class, new DBParam("URL", host.alfresco.getUrl()),
        new DBParam("ACCESS_TYPE", CredentialService.WITH_OWN_PROFILE), new DBParam("MAX_LOGIN_ATTEMPT_ALLOWED", 3));
    ao.create(CredentialEntity.class, new DBParam("USER_NAME", "alfadmin"), new DBParam("PASSWORD", "secret"));
    ao.create(CredentialSecret.class, new DBParam("USER_KEY", host.user.getKey().getStringValue()),
        new DBParam("USER_NAME", "alfuser"), new DBParam("PASSWORD", "alfpw"));
    String[][] defaults = {{"browsePanel", "confluence-users"}, {"browsePanelWithoutAccount", "confluence-users"},
        {"upload", "confluence-administrators"}};
    for (String[] permission : defaults) {
      ao.create(FeaturePermission.class, new DBParam("SPACE_ID", 0L), new DBParam("FEATURE", permission[0]),
          new DBParam("GROUP_NAME", permission[1]));
    }

    host.space = host.space(1L, "DEMO");
    host.page = new Page(10L, "Home");
    host.pageManager.pages.put(host.page.getId(), host.page);

    Session session = DocumentSearch.openSession(host.alfresco.getUrl(), new UsernameTokenAuthenticationProvider(
        host.bean(CredentialService.class).generateTokenProvider(host.admin, true).getToken()));
    host.publicFolder = host.folder(session, "Public", MappingFolderType.PUBLIC);
    host.privateFolder = host.folder(session, "Private", MappingFolderType.PRIVATE);
    host.linkedDocumentId = document(host.publicFolder, "report.txt", "The quarterly report");
    document(host.privateFolder, "memo.txt", "A memo on the report");
    ao.create(DocumentLink.class, new DBParam("PAGE_ID", host.page.getId()), new DBParam("DOCUMENT_ID", host.linkedDocumentId));
    return host;
  }

  /** A space that Confluence creates, announced to the listeners. */
  public Space space(long id, String key) {
    Space space = new Space(id);
    spaceManager.spaces.put(key, space);
    for (ConfluenceUser each : Arrays.asList(admin, user)) {
      permissionManager.grants.add(Arrays.asList(each, Permission.VIEW, space));
    }
    eventPublisher.publish(new SpaceCreateEvent(space));
    return space;
  }

  /** A text document in the Alfresco folder; its id. */
  public static String document(Folder folder, String name, String text) {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    Map<String, Object> properties = new HashMap<>();
    properties.put(PropertyIds.OBJECT_TYPE_ID, "cmis:document");
    properties.put(PropertyIds.NAME, name);
    properties.put(PropertyIds.DESCRIPTION, "about " + name);
    return folder.createDocument(properties, new ContentStreamImpl(name, BigInteger.valueOf(bytes.length),
        "text/plain", new ByteArrayInputStream(bytes)), VersioningState.NONE).getId();
  }

  private ConfluenceUser user(String name, String... groups) {
    ConfluenceUser user = new ConfluenceUser("key-" + name);
    userManager.groups.put(user.getKey().getStringValue(), new HashSet<>(Arrays.asList(groups)));
    return user;
  }

  private Folder folder(Session session, String name, MappingFolderType type) {
    Map<String, Object> properties = new HashMap<>();
    properties.put(PropertyIds.OBJECT_TYPE_ID, "cmis:folder");
    properties.put(PropertyIds.NAME, name);
    Folder folder = session.getRootFolder().createFolder(properties);
    MappingFolderPath path = ao.create(MappingFolderPath.class, new DBParam("CMIS_FOLDER_ID", folder.getId()));
    ao.create(MappingFolder.class, new DBParam("SPACE_ID", space.getId()), new DBParam("TYPE", type),
        new DBParam("PATH_ID", path));
    return folder;
  }

  private static List<Element> elements(Element parent, String tag) {
    List<Element> elements = new ArrayList<>();
    NodeList nodes = parent.getElementsByTagName(tag);
    for (int i = 0; i < nodes.getLength(); i++) {
      elements.add((Element) nodes.item(i));
    }
    return elements;
  }

  /** Seeds the demo and runs each job of the plug-in once, printing what comes back. */
  public static void main(String[] args) throws Exception {
    Host host = demo();
    AuthenticatedUserThreadLocal.set(host.user);
    print("1 page start-up info", host.bean(PageInfoResource.class).getStartupInfo(null, "DEMO"));
    print("2 document search (CMIS over X-WSSE, job 12)",
        host.bean(SearchResource.class).search(null, "report", 0, "DEMO"));
    print("3 failed Alfresco login", host.bean(UpdateCurrentLoginFailedResource.class)
        .updateCurrentLoginFailed(null, new UpdateCurrentLoginFailed(false, false)));
    print("4 REST error mapping", host.bean(RestExceptionMapper.class).toResponse(new ServiceException("demo failure")));
    Map<String, String> parameters = new HashMap<>();
    parameters.put("documentId", host.linkedDocumentId);
    parameters.put("displayMode", "thumbnail");
    System.out.println("5 linked-document macro: " + host.macro("linked-document", parameters, "DISPLAY"));
    System.out.println("6 linked-list macro: " + host.macro("linked-list",
        Collections.singletonMap("enableUpload", "false"), "PREVIEW"));
    // Only the event is published: unlike a real removal, the page stays in pageManager.
    host.eventPublisher.publish(new PageRemoveEvent(host.page));
    System.out.println("7 page removed, document links left: " + host.ao.find(DocumentLink.class, Query.select()).length);
    Space created = host.space(2L, "NEW");
    System.out.println("8 space created, its feature permissions: "
        + host.ao.find(FeaturePermission.class, "SPACE_ID = ?", created.getId()).length);
    // Only the event is published: the space stays in spaceManager and its VIEW grants remain in
    // permissionManager.
    host.eventPublisher.publish(new SpaceRemoveEvent(host.space));
    System.out.println("9 space removed, its mapped folders and feature permissions left: "
        + host.ao.find(MappingFolder.class, "SPACE_ID = ?", host.space.getId()).length + ", "
        + host.ao.find(FeaturePermission.class, "SPACE_ID = ?", host.space.getId()).length);
    LicenseManager licenseManager = host.bean(LicenseManager.class);
    System.out.println("10 licence gate: page panel shown " + host.displaysPanel()
        + "; redirect for the admin " + licenseManager.getRedirectUrl(host.admin)
        + "; for others " + licenseManager.getRedirectUrl(host.user) + ":\n"
        + host.action(licenseManager.getRedirectUrl(host.user)));
    host.stop();
  }

  private static void print(String job, Response response) throws Exception {
    System.out.println(job + ": " + response.getStatus() + " " + json(response));
  }
}
