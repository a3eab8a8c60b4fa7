package com.beltelix.app.wedevotebible.user.donation.intl
