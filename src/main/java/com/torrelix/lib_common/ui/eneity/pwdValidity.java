package com.torrelix.lib_common.ui.eneity;

import com.torrelix.common.network.BaseDao;

/**
 * Carries one boolean, validity, reachable both as a public field and through its getter and
 * setter.
 */
public class pwdValidity extends BaseDao<pwdValidity> {
  public boolean validity;

  public boolean isValidity() {
    return validity;
  }

  public void setValidity(boolean validity) {
    this.validity = validity;
  }
}
