package jp.cytavan.plugins.alfresco.ao.entity;

import net.java.ao.Entity;

/**
 * 機能権限です: a feature granted in a space to a group. Rows of space id 0 are the defaults.
 */
public interface FeaturePermission extends Entity {

  long getSpaceId();

  String getFeature();

  String getGroupName();
}
