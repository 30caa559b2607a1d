package jp.cytavan.plugins.alfresco.ao.service;

import com.atlassian.activeobjects.external.ActiveObjects;

import jp.cytavan.plugins.alfresco.ao.entity.GeneralConfig;
import jp.cytavan.plugins.alfresco.configuration.AdvancedConfigurationData;

import net.java.ao.Query;

import org.apache.commons.lang3.StringUtils;

/**
 * 全般設定を扱うサービスです.
 */
public class GeneralConfigService {

  private final ActiveObjects ao;

  public GeneralConfigService(ActiveObjects ao) {
    this.ao = ao;
  }

  /**
   * The settings row, created empty when none is stored yet.
   */
  public GeneralConfig get() {
    GeneralConfig[] configs = ao.find(GeneralConfig.class, Query.select());
    return configs.length > 0 ? configs[0] : ao.create(GeneralConfig.class);
  }

  /**
   * The stored advanced settings, or the defaults (all true) when none are stored.
   */
  public AdvancedConfigurationData getAdvancedConfig() {
    String xml = get().getAdvancedConfig();
    return StringUtils.isEmpty(xml) ? new AdvancedConfigurationData() : AdvancedConfigurationData.deserialize(xml);
  }
}
