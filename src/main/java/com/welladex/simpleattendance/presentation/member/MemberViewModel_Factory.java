/*
 * Builds a MemberViewModel whose only dependency is a MemberRepository supplied by the stored
 * provider. Every get() calls provideInstance, which asks the provider for a repository at that
 * moment and wraps it in a new view model. create is a static alias for the constructor.
 */
package com.welladex.simpleattendance.presentation.member;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MemberViewModel_Factory implements Factory<MemberViewModel> {
  private final Provider<MemberRepository> repositoryProvider;

  public MemberViewModel_Factory(Provider<MemberRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MemberViewModel get() {
    return provideInstance(repositoryProvider);
  }

  public static MemberViewModel provideInstance(Provider<MemberRepository> repositoryProvider) {
    return new MemberViewModel(repositoryProvider.get());
  }

  public static MemberViewModel_Factory create(Provider<MemberRepository> repositoryProvider) {
    return new MemberViewModel_Factory(repositoryProvider);
  }

  public static MemberViewModel newMemberViewModel(MemberRepository repository) {
    return new MemberViewModel(repository);
  }
}
