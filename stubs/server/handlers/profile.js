// Profile, settings and social methods of the stub server: own and other users' profiles, email and
// phone changes, passwords, contact details, referrals, follows, blocks and reports. Follows, blocks,
// reports, live-notification choices and uploaded pictures are kept in the store beside the users.
const PAGE_SIZE = 10;
const MONTHS = ['Jan', 'Feb', 'Mar', 'Apr', 'May', 'Jun', 'Jul', 'Aug', 'Sep', 'Oct', 'Nov', 'Dec'];

function tables(store) {
  store.follows = store.follows || [];           // { user_follow_id, user_id, followed_user_id, created_date }
  store.blocks = store.blocks || [];             // { user_id, blocked_user_id, created_date }
  store.reports = store.reports || [];           // { user_id, reported_user_id, report_user_reason_id, reason_text }
  store.liveNotifications = store.liveNotifications || []; // { user_id, streamer_id, status }
  store.pendingEmails = store.pendingEmails || []; // { user_id, email, code }
  store.pendingPhones = store.pendingPhones || []; // { user_id, country_code, phone_number, otp }
  store.outbox = store.outbox || [];             // mails "sent": { to, subject, code }
  store.contact = store.contact || {
    admin_name: 'Zennevan Support', admin_email: 'support@zennevan.test',
    admin_twitter: '@zennevan', admin_facebook: 'zennevan',
  };
  store.reportReasons = store.reportReasons || [
    'Spam or scam', 'Nudity or sexual content', 'Hate speech or symbols', 'Violence or threats',
    'Harassment or bullying', 'Pretending to be someone else',
  ].map((text, i) => ({ report_user_reason_id: i + 1, reason_text: text, created_date: 0 }));
  store.nextId.follow = store.nextId.follow || 1;
  return store;
}

const now = () => Math.floor(Date.now() / 1000);
const str = v => (v === undefined || v === null ? '' : String(v).trim());
const orNull = v => (str(v) === '' ? null : v);
const isBlocked = (store, by, other) => store.blocks.some(b => b.user_id === by && b.blocked_user_id === other);

function fansOf(store, id) { return store.follows.filter(f => f.followed_user_id === id); }
function followingOf(store, id) { return store.follows.filter(f => f.user_id === id); }

// Counts follow the follows table, so every reply (and the login replies) shows them current.
function refreshCounts(store, user) {
  user.fans = String(fansOf(store, user.user_id).length);
  user.followings = String(followingOf(store, user.user_id).length);
}

// "1990-03-05" -> "05 Mar, 1990" (the form the app parses back); anything else -> null.
function shownDate(iso) {
  const m = /^(\d{4})-(\d{2})-(\d{2})$/.exec(str(iso));
  return m ? `${m[3]} ${MONTHS[Number(m[2]) - 1]}, ${m[1]}` : null;
}

function ageOn(iso, today) {
  const [y, m, d] = iso.split('-').map(Number);
  let age = today.getFullYear() - y;
  if (today.getMonth() + 1 < m || (today.getMonth() + 1 === m && today.getDate() < d)) age--;
  return age;
}

function validDate(iso) {
  const m = /^(\d{4})-(\d{2})-(\d{2})$/.exec(iso);
  if (!m) return false;
  const dt = new Date(Date.UTC(+m[1], +m[2] - 1, +m[3]));
  return dt.getUTCFullYear() === +m[1] && dt.getUTCMonth() === +m[2] - 1 && dt.getUTCDate() === +m[3];
}

// The signed-in user's own profile: unset contact fields are null (the app tests them for null).
function ownProfile(store, user) {
  refreshCounts(store, user);
  const p = Object.assign({}, store.publicUser(user));
  for (const k of ['email', 'phone_number', 'country_code', 'description',
    'facebook_account_name', 'twitter_acoount_name', 'instagram_acoount_name']) p[k] = orNull(user[k]);
  p.birthdate = shownDate(user.birthdate);
  p.referral_code = referralCode(user);
  return p;
}

function referralCode(user) {
  if (!user.referral_code) user.referral_code = user.qr_code;
  return user.referral_code;
}

function interestsOf(store, user) {
  const names = Array.isArray(store.interests) ? store.interests : [];
  return (user.interests || []).map(i => {
    if (i && typeof i === 'object') return { interest_id: Number(i.interest_id), interest_name: str(i.interest_name) };
    const known = names.find(n => String(n.interest_id) === String(i));
    return { interest_id: Number(i), interest_name: known ? str(known.interest_name) : '' };
  });
}

function userRow(u) {
  return {
    user_id: u.user_id, username: u.username, full_name: u.full_name, gender: u.gender,
    profile_picture: u.profile_picture, thumb_profile_picture: u.thumb_profile_picture,
  };
}

function page(list, req) {
  const n = Math.max(1, parseInt(req.page_no, 10) || 1);
  return list.slice((n - 1) * PAGE_SIZE, n * PAGE_SIZE);
}

// An uploaded picture: its bytes are kept in the store and served by GET /images at the URL returned.
function savedImage(store, user, name, data) {
  const file = user.user_id + '/' + (str(name).replace(/[^A-Za-z0-9._-]/g, '_') || 'image.jpg');
  store.images = store.images || {};
  store.images[file] = Buffer.isBuffer(data) ? data : Buffer.from(data || []);
  return `http://127.0.0.1:${process.env.PORT || 3000}/images?file=${file}`;
}

function hasImage(data) {
  if (!data) return false;
  if (Buffer.isBuffer(data) || Array.isArray(data)) return data.length > 0;
  return str(data) !== '';
}

function setPicture(store, user, req) {
  user.profile_picture = savedImage(store, user, req.image_name, req.image_data);
  user.thumb_profile_picture = user.profile_picture;
}

module.exports = {
  getProfile(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    return ctx.ok(ownProfile(tables(ctx.store), ctx.user));
  },

  editProfile(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const user = ctx.user;
    const changes = {};
    if ('username' in req) {
      const username = str(req.username);
      if (!username) return ctx.fail('Please enter username');
      if (store.users.some(u => u !== user && str(u.username).toLowerCase() === username.toLowerCase())) {
        return ctx.fail('Username already taken');
      }
      changes.username = username;
    }
    if (str(req.birthdate)) {
      const birthdate = str(req.birthdate);
      if (!validDate(birthdate)) return ctx.fail('Invalid birth date');
      if (ageOn(birthdate, new Date()) < 18) return ctx.fail('You must be at least 18 years old');
      changes.birthdate = birthdate;
    }
    if (str(req.email) && str(req.email) !== str(user.email)) {
      const email = str(req.email).toLowerCase();
      const pending = store.pendingEmails.find(p => p.user_id === user.user_id && p.email === email);
      if (!pending || pending.code !== str(req.email_verification_code)) return ctx.fail('Invalid verification code');
      if (store.users.some(u => u !== user && str(u.email).toLowerCase() === email)) return ctx.fail('Email already exists');
      store.pendingEmails = store.pendingEmails.filter(p => p !== pending);
      changes.email = email;
    }
    if ('gender' in req) {
      if (!['0', '1'].includes(str(req.gender))) return ctx.fail('Invalid gender');
      changes.gender = Number(req.gender);
    }
    for (const k of ['first_name', 'last_name', 'full_name', 'description']) {
      if (k in req) changes[k] = str(req[k]);
    }
    Object.assign(user, changes);
    if (hasImage(req.image_data)) setPicture(store, user, req);
    return ctx.ok(ownProfile(store, user), 'Profile updated successfully');
  },

  editProfileImage(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    if (!str(req.image_name) || !hasImage(req.image_data)) return ctx.fail('Please select an image');
    setPicture(ctx.store, ctx.user, req);
    return ctx.ok(ownProfile(tables(ctx.store), ctx.user), 'Profile picture updated successfully');
  },

  // flag "2": a code to confirm an email being added to the signed-in account (sent to the outbox).
  checkEmail(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const email = str(req.email).toLowerCase();
    if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email)) return ctx.fail('Please enter a valid email');
    if (store.users.some(u => u !== ctx.user && str(u.email).toLowerCase() === email)) return ctx.fail('Email already exists');
    const code = String(Math.floor(10000 + Math.random() * 90000));
    store.pendingEmails = store.pendingEmails.filter(p => p.user_id !== ctx.user.user_id);
    store.pendingEmails.push({ user_id: ctx.user.user_id, email, code });
    store.outbox.push({ to: email, subject: 'Email verification code', code });
    return ctx.ok({ email, flag: str(req.flag) }, 'Verification code sent to ' + email);
  },

  verifyEmail(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const email = str(req.email).toLowerCase();
    const pending = store.pendingEmails.find(p => p.user_id === ctx.user.user_id && p.email === email);
    if (!pending || pending.code !== str(req.email_verification_code)) return ctx.fail('Invalid verification code');
    if (store.users.some(u => u !== ctx.user && str(u.email).toLowerCase() === email)) return ctx.fail('Email already exists');
    store.pendingEmails = store.pendingEmails.filter(p => p !== pending);
    ctx.user.email = email;
    return ctx.ok(ownProfile(store, ctx.user), 'Email verified successfully');
  },

  // The reply carries the OTP (the app compares it before verifyOTPForPhoneNumberChange).
  changePhoneNumber(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const country_code = str(req.country_code).replace('+', '');
    const phone_number = str(req.phone_number).replace(/^0+/, '');
    if (!/^\d{1,4}$/.test(country_code) || !/^\d{6,15}$/.test(phone_number)) return ctx.fail('Please enter valid phone number');
    if (store.users.some(u => u !== ctx.user && str(u.country_code) === country_code && str(u.phone_number) === phone_number)) {
      return ctx.fail('Phone number already exists');
    }
    const otp = String(Math.floor(1000 + Math.random() * 9000));
    store.pendingPhones = store.pendingPhones.filter(p => p.user_id !== ctx.user.user_id);
    store.pendingPhones.push({ user_id: ctx.user.user_id, country_code, phone_number, otp });
    return ctx.ok({ otp, country_code, phone_number }, 'OTP sent successfully');
  },

  verifyOTPForPhoneNumberChange(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const country_code = str(req.country_code).replace('+', '');
    const phone_number = str(req.phone_number).replace(/^0+/, '');
    const pending = store.pendingPhones.find(p => p.user_id === ctx.user.user_id
      && p.country_code === country_code && p.phone_number === phone_number);
    if (!pending || pending.otp !== str(req.otp)) return ctx.fail('Incorrect OTP');
    store.pendingPhones = store.pendingPhones.filter(p => p !== pending);
    ctx.user.country_code = country_code;
    ctx.user.phone_number = phone_number;
    return ctx.ok(ownProfile(store, ctx.user), 'Phone number changed successfully');
  },

  // Passwords arrive (and are kept) as the app's MD5 hex.
  setPassword(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const password = str(req.password);
    if (!password) return ctx.fail('Please enter password');
    ctx.user.password = password;
    return ctx.ok({}, 'Password set successfully');
  },

  changePassword(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    if (!str(req.new_password)) return ctx.fail('Please enter new password');
    if (str(ctx.user.password) !== str(req.old_password)) return ctx.fail('Old password is incorrect');
    ctx.user.password = str(req.new_password);
    return ctx.ok({}, 'Password changed successfully');
  },

  // Log out: the user's device registrations go, and this connection is no longer signed in.
  deleteUserDeviceRelation(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const id = ctx.user.user_id;
    const device = str(req.device_id);
    ctx.store.devices = ctx.store.devices.filter(d => !(d.user_id === id && (!d.device_id || d.device_id === device)));
    ctx.signIn(null);
    return ctx.ok({}, 'Logged out successfully');
  },

  // Connected accounts: type as sign_up_with ("3" Facebook, "4" Instagram, "5" Twitter). An account
  // already used by another user (to sign up or connected) is refused.
  connectSocialMediaAccount(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const kinds = { 3: 'facebook', 4: 'instagram', 5: 'twitter' };
    const names = { 3: 'facebook_account_name', 4: 'instagram_acoount_name', 5: 'twitter_acoount_name' };
    const type = str(req.social_media_type);
    const id = str(req.social_media_id);
    if (!kinds[type]) return ctx.fail('Invalid account type');
    if (!id) return ctx.fail('Could not read the account');
    const idKey = kinds[type] + '_account_id';
    const taken = ctx.store.users.some(u => u !== ctx.user && (str(u[idKey]) === id
      || (str(u.sign_up_with) === type && str(u.social_media_id) === id)));
    if (taken) return ctx.fail('This account is already connected to another user');
    ctx.user[idKey] = id;
    ctx.user[names[type]] = str(req.social_media_name) || id;
    return ctx.ok(ownProfile(tables(ctx.store), ctx.user), 'Account connected successfully');
  },

  getContactUsDetails(req, ctx) {
    return ctx.ok(Object.assign({}, tables(ctx.store).contact));
  },

  // Users who signed up with this user's referral code carry referred_by = this user's id.
  getReferralDetails(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const referred = store.users.filter(u => String(u.referred_by) === String(ctx.user.user_id))
      .map(u => Object.assign(userRow(u), { created_date: u.created_date || 0 }));
    return ctx.ok({
      referralCode: referralCode(ctx.user),
      referralHistory: page(referred, req),
      total_count: String(referred.length),
    });
  },

  getFansList(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const me = ctx.user.user_id;
    const fans = fansOf(store, me).map(f => {
      const u = store.userById(f.user_id);
      return u && Object.assign(userRow(u), {
        user_follow_id: f.user_follow_id,
        follow_status: store.follows.some(g => g.user_id === me && g.followed_user_id === u.user_id) ? 1 : 0,
      });
    }).filter(Boolean);
    return ctx.ok({ fans: page(fans, req), total_count: String(fans.length) });
  },

  getFollowingList(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const following = followingOf(store, ctx.user.user_id).map(f => {
      const u = store.userById(f.followed_user_id);
      return u && Object.assign(userRow(u), {
        user_follow_id: f.user_follow_id, followed_user_id: u.user_id, follow_status: 1,
      });
    }).filter(Boolean);
    return ctx.ok({ following: page(following, req), total_count: String(following.length) });
  },

  followUnfollowUser(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const me = ctx.user.user_id;
    const other = store.userById(req.followed_user_id);
    if (!other) return ctx.fail('User not found');
    if (other.user_id === me) return ctx.fail('You cannot follow yourself');
    const follow = str(req.is_follow) === '1';
    const existing = store.follows.find(f => f.user_id === me && f.followed_user_id === other.user_id);
    if (follow) {
      if (isBlocked(store, me, other.user_id) || isBlocked(store, other.user_id, me)) return ctx.fail('User not available');
      if (!existing) {
        store.follows.push({ user_follow_id: store.id('follow'), user_id: me, followed_user_id: other.user_id, created_date: now() });
      }
    } else if (existing) {
      store.follows = store.follows.filter(f => f !== existing);
    }
    refreshCounts(store, ctx.user);
    refreshCounts(store, other);
    return ctx.ok({ followed_user_id: other.user_id, follow_status: follow ? 1 : 0, fans: other.fans },
      follow ? 'Followed successfully' : 'Unfollowed successfully');
  },

  getBlockedUsers(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const blocked = store.blocks.filter(b => b.user_id === ctx.user.user_id).map(b => {
      const u = store.userById(b.blocked_user_id);
      return u && Object.assign(userRow(u), { blocked_user_id: u.user_id, created_date: b.created_date });
    }).filter(Boolean);
    return ctx.ok({ blockedUsers: page(blocked, req), total_count: String(blocked.length) });
  },

  // is_block "1" blocks (and drops the follows both ways), "0" unblocks.
  blockUser(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const me = ctx.user.user_id;
    const other = store.userById(req.blocked_user_id);
    if (!other) return ctx.fail('User not found');
    if (other.user_id === me) return ctx.fail('You cannot block yourself');
    const block = str(req.is_block) === '1';
    store.blocks = store.blocks.filter(b => !(b.user_id === me && b.blocked_user_id === other.user_id));
    if (block) {
      store.blocks.push({ user_id: me, blocked_user_id: other.user_id, created_date: now() });
      store.follows = store.follows.filter(f => !((f.user_id === me && f.followed_user_id === other.user_id)
        || (f.user_id === other.user_id && f.followed_user_id === me)));
      refreshCounts(store, ctx.user);
      refreshCounts(store, other);
    }
    return ctx.ok({ blocked_user_id: other.user_id, is_block: block ? 1 : 0 },
      block ? 'User blocked successfully' : 'User unblocked successfully');
  },

  getOtherUserProfile(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const me = ctx.user.user_id;
    const other = store.userById(req.other_user_id);
    if (!other || isBlocked(store, other.user_id, me)) return ctx.fail('User not found');
    refreshCounts(store, other);
    const setting = store.liveNotifications.find(n => n.user_id === me && n.streamer_id === other.user_id);
    return ctx.ok({
      user_id: other.user_id, username: other.username, full_name: str(other.full_name),
      profile_picture: str(other.profile_picture), thumb_profile_picture: str(other.thumb_profile_picture),
      qr_code: other.qr_code, description: orNull(other.description),
      fans: other.fans, followings: other.followings,
      phone_number: orNull(other.phone_number), country_code: orNull(other.country_code),
      facebook_account_name: orNull(other.facebook_account_name),
      twitter_acoount_name: orNull(other.twitter_acoount_name),
      instagram_acoount_name: orNull(other.instagram_acoount_name),
      gender: other.gender, is_active: other.is_active, level: other.level,
      userInterests: interestsOf(store, other),
      follow_status: store.follows.some(f => f.user_id === me && f.followed_user_id === other.user_id) ? 1 : 0,
      is_blocked: isBlocked(store, me, other.user_id) ? 1 : 0,
      total_blessings: str(other.total_blessings) || '0', total_coins: str(other.total_coins) || '0',
      live_streaming_notification_status: setting ? setting.status : 1,
    });
  },

  updateLiveStreamingNotificationStatus(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const streamer = store.userById(req.streamer_id || req.other_user_id);
    if (!streamer) return ctx.fail('User not found');
    const status = str(req.status) === '0' ? 0 : 1;
    store.liveNotifications = store.liveNotifications.filter(n => !(n.user_id === ctx.user.user_id && n.streamer_id === streamer.user_id));
    store.liveNotifications.push({ user_id: ctx.user.user_id, streamer_id: streamer.user_id, status });
    return ctx.ok({ streamer_id: streamer.user_id, status },
      status ? 'Live streaming notifications turned on' : 'Live streaming notifications turned off');
  },

  getReportUserReasons(req, ctx) {
    return ctx.ok(tables(ctx.store).reportReasons.map(r => Object.assign({}, r)));
  },

  reportUser(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const other = store.userById(req.reported_user_id);
    if (!other) return ctx.fail('User not found');
    if (other.user_id === ctx.user.user_id) return ctx.fail('You cannot report yourself');
    const reason = store.reportReasons.find(r => String(r.report_user_reason_id) === str(req.report_user_reason_id));
    if (!reason) return ctx.fail('Please select a reason');
    store.reports.push({
      user_id: ctx.user.user_id, reported_user_id: other.user_id,
      report_user_reason_id: reason.report_user_reason_id, reason_text: str(req.reason_text) || reason.reason_text,
      created_date: now(),
    });
    return ctx.ok({ reported_user_id: other.user_id }, 'User reported successfully');
  },
};

// The mails the stub "sent" (e.g. email verification codes), newest last: GET /outbox?to=<email>.
// Uploaded pictures: GET /images?file=<user_id>/<name>.
module.exports.http = {
  'GET /outbox': (query, ctx) => tables(ctx.store).outbox.filter(m => !query.to || m.to === str(query.to).toLowerCase()),
  'GET /images': (query, ctx) => {
    const bytes = (ctx.store.images || {})[str(query.file)];
    return bytes ? { body: bytes, type: 'image/jpeg' } : { status: 404, body: { error: 'not found' } };
  },
};

// stream.js keeps the stream pictures the same way; not enumerable, so not a socket method.
Object.defineProperty(module.exports, 'savedImage', { value: savedImage });
