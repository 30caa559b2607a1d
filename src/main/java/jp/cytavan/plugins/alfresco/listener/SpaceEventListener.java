/*
 * Keeps plugin data in step with the space lifecycle. A newly created space receives a copy of the
 * default feature permissions. A removed space has both its space configuration and all its
 * feature permissions deleted. Like the page listener, it subscribes to the event publisher after
 * its properties are set and unsubscribes on destroy.
 */
package jp.cytavan.plugins.alfresco.listener;

import com.atlassian.confluence.event.events.space.SpaceCreateEvent;
import com.atlassian.confluence.event.events.space.SpaceRemoveEvent;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;

import jp.cytavan.plugins.alfresco.ao.service.SpaceConfigService;
import jp.cytavan.plugins.alfresco.permission.FeaturePermissionManager;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * スペースのイベントを購読するリスナです.
 */
public class SpaceEventListener implements InitializingBean, DisposableBean {

  private static final Logger log = Logger.getLogger(SpaceEventListener.class);

  private final EventPublisher eventPublisher;
  private final FeaturePermissionManager featurePermissionManager;
  private final SpaceConfigService spaceConfigService;

  public SpaceEventListener(EventPublisher eventPublisher, FeaturePermissionManager featurePermissionManager, SpaceConfigService spaceConfigService) {
    this.eventPublisher = eventPublisher;
    this.featurePermissionManager = featurePermissionManager;
    this.spaceConfigService = spaceConfigService;
  }

  public void afterPropertiesSet() throws Exception {
    this.eventPublisher.register(this);
  }

  public void destroy() throws Exception {
    this.eventPublisher.unregister(this);
  }

  @EventListener
  public void onSpaceCreateEvent(SpaceCreateEvent event) {
    // スペース作成直後
    Space space = event.getSpace();
    featurePermissionManager.copyDefaultPermission(space);
  }

  @EventListener
  public void onSpaceRemoveEvent(SpaceRemoveEvent event) {
    // スペース削除時
    Space space = event.getSpace();
    // Space configuration is removed by the numeric space id, while permissions are cleared
    // through the space object itself.
    spaceConfigService.delete(space.getId());
    featurePermissionManager.clearAllPermissions(space);
  }
}
