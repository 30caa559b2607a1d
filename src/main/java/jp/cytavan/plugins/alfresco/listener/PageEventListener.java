/*
 * Removes a page's stored document links when Confluence deletes that page. The bean registers
 * itself with the event publisher once Spring has built it and unregisters on destroy, so events
 * only arrive between those two calls.
 */
package jp.cytavan.plugins.alfresco.listener;

import com.atlassian.confluence.event.events.content.page.PageRemoveEvent;
import com.atlassian.confluence.pages.Page;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;

import jp.cytavan.plugins.alfresco.ao.service.DocumentLinkService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * ページのイベントを購読するリスナです.
 */
public class PageEventListener implements InitializingBean, DisposableBean {

  private static final Logger log = Logger.getLogger(PageEventListener.class);

  private final EventPublisher eventPublisher;
  private final DocumentLinkService documentLinkService;

  public PageEventListener(EventPublisher eventPublisher, DocumentLinkService documentLinkService) {
    this.eventPublisher = eventPublisher;
    this.documentLinkService = documentLinkService;
  }

  public void afterPropertiesSet() throws Exception {
    // Registration runs after construction, so both injected services are set before any event can
    // be delivered.
    this.eventPublisher.register(this);
  }

  public void destroy() throws Exception {
    this.eventPublisher.unregister(this);
  }

  @EventListener
  public void onPageRemoveEvent(PageRemoveEvent event) {
    deleteDocumentLink(event.getPage());
  }

  void deleteDocumentLink(Page page) {
    // An event without a page is ignored rather than passed to the link service.
    if (page == null) {
      return;
    }
    documentLinkService.delete(page);
  }
}
