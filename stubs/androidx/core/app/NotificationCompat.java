// Stand-in for androidx.core.app.NotificationCompat: its Builder over the platform Notification.Builder with a channel.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) { builder = new Notification.Builder(context, channelId); }

        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }
        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }
        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
        public Builder setTimeoutAfter(long durationMs) { builder.setTimeoutAfter(durationMs); return this; }
        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }
        public Builder setCustomContentView(RemoteViews contentView) { builder.setCustomContentView(contentView); return this; }
        public Builder setWhen(long when) { builder.setWhen(when); return this; }
        public Builder setOngoing(boolean ongoing) { builder.setOngoing(ongoing); return this; }

        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) { builder.setPriority(priority); return this; }

        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) { builder.setSound(sound); return this; }

        public Notification build() { return builder.build(); }
    }
}
