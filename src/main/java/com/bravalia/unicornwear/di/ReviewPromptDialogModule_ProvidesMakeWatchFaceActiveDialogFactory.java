/*
 * A Dagger Factory that builds a DialogReviewPrompt by calling the module's provider method with a
 * Context taken from contextProvider on every get. The static proxy makes the call and checks the
 * result, so the method can also be reached without a factory instance.
 */
package com.bravalia.unicornwear.di;

import android.content.Context;

import com.bravalia.unicornwear.view.DialogReviewPrompt;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReviewPromptDialogModule_ProvidesMakeWatchFaceActiveDialogFactory implements Factory<DialogReviewPrompt> {
  private final ReviewPromptDialogModule module;

  private final Provider<Context> contextProvider;

  public ReviewPromptDialogModule_ProvidesMakeWatchFaceActiveDialogFactory(
      ReviewPromptDialogModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DialogReviewPrompt get() {
    return proxyProvidesMakeWatchFaceActiveDialog(module, contextProvider.get());
  }

  public static ReviewPromptDialogModule_ProvidesMakeWatchFaceActiveDialogFactory create(
      ReviewPromptDialogModule module, Provider<Context> contextProvider) {
    return new ReviewPromptDialogModule_ProvidesMakeWatchFaceActiveDialogFactory(module, contextProvider);
  }

  public static DialogReviewPrompt proxyProvidesMakeWatchFaceActiveDialog(
      ReviewPromptDialogModule instance, Context context) {
    // A null result from the @NonNull provider method fails here with a NullPointerException
    // carrying this message, so null never enters the object graph.
    return Preconditions.checkNotNull(instance.providesMakeWatchFaceActiveDialog(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
