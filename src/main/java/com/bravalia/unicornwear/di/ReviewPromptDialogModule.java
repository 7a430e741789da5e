/*
 * Provides one DialogReviewPrompt per singleton component, built from the injected Context and two
 * fixed string arguments. The method name says MakeWatchFaceActiveDialog, but the object it builds
 * is the review prompt dialog.
 */
package com.bravalia.unicornwear.di;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravalia.unicornwear.view.DialogReviewPrompt;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ReviewPromptDialogModule {
    @Provides
    @Singleton
    @NonNull DialogReviewPrompt providesMakeWatchFaceActiveDialog(Context context) {
        // Both string arguments are literals, so changing what the prompt points to or shows means
        // editing them here.
        return new DialogReviewPrompt(
                context,
                "com.bravalia.unicornwear&referrer=utm_source%3Dunicornwear%26utm_medium%3Dreviewdialog",
                "Unicorn Wear");
    }
}
