/*
 * Produces MemberRepository objects from a BaseApi provider and an ActiveServer provider under the
 * dagger Factory contract. Construction and create only keep the two providers. Each get() goes
 * through provideInstance, which queries both providers right then and constructs a new
 * repository.
 */
package com.welladex.simpleattendance.presentation.member;

import com.welladex.simpleattendance.api.BaseApi;
import com.welladex.simpleattendance.api.setting.ActiveServer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MemberRepository_Factory implements Factory<MemberRepository> {
  private final Provider<BaseApi> baseApiProvider;

  private final Provider<ActiveServer> activeServerProvider;

  public MemberRepository_Factory(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    this.baseApiProvider = baseApiProvider;
    this.activeServerProvider = activeServerProvider;
  }

  @Override
  public MemberRepository get() {
    return provideInstance(baseApiProvider, activeServerProvider);
  }

  public static MemberRepository provideInstance(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    return new MemberRepository(baseApiProvider.get(), activeServerProvider.get());
  }

  public static MemberRepository_Factory create(Provider<BaseApi> baseApiProvider,
      Provider<ActiveServer> activeServerProvider) {
    return new MemberRepository_Factory(baseApiProvider, activeServerProvider);
  }

  /**
   * Takes the two dependencies directly, with no provider lookup, and calls the same constructor
   * that provideInstance uses.
   */
  public static MemberRepository newMemberRepository(BaseApi baseApi, ActiveServer activeServer) {
    return new MemberRepository(baseApi, activeServer);
  }
}
