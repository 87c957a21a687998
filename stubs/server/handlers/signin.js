// Sign-in and registration methods of the stub server: email, phone (OTP) and social sign-in,
// sign-up with or without email, forgotten passwords, interests, and the terms/privacy pages.
// Users live in store.users, so a user registered by one job signs in by another. Passwords arrive
// as the app sends them (MD5 hex) and are compared as they are. Also the Instagram sign-in stand-in
// (HTTP): authorize page -> code, code -> access token, token -> the Instagram user.
const crypto = require('crypto');

const str = v => (v === undefined || v === null ? '' : String(v).trim());
const now = () => Math.floor(Date.now() / 1000);
const md5 = s => crypto.createHash('md5').update(s).digest('hex');

function tables(store) {
  store.pendingOtps = store.pendingOtps || [];   // { country_code, phone_number, otp } sent, not yet verified
  store.verifiedPhones = store.verifiedPhones || []; // "cc:phone" verified and not yet used by a sign-up
  store.outbox = store.outbox || [];             // mails "sent": { to, subject, code }
  store.interests = store.interests || [
    'Music', 'Dance', 'Gaming', 'Comedy', 'Sports', 'Fashion', 'Food', 'Travel', 'Talk', 'Art',
  ].map((name, i) => ({
    interest_id: i + 1, interest_name: name, interest_image: '', interest_icon: '', is_active: '1',
  }));
  store.pages = store.pages || {
    terms: { title: 'Terms of Use', body: 'By using the app you agree to these terms.' },
    privacy: { title: 'Privacy Policy', body: 'We keep the data the app needs and nothing more.' },
    guidelines: { title: 'Community Guidelines', body: 'Be kind; no spam, hate or nudity in streams.' },
  };
  store.instagram = store.instagram || { accounts: [], codes: [], tokens: [] };
  return store;
}

const phoneKey = (cc, phone) => str(cc).replace('+', '') + ':' + str(phone).replace(/^0/, '');
const byPhone = (store, cc, phone) =>
  store.users.find(u => phoneKey(u.country_code, u.phone_number) === phoneKey(cc, phone) && str(u.phone_number) !== '') || null;
const byEmail = (store, email) =>
  store.users.find(u => str(u.email).toLowerCase() === str(email).toLowerCase() && str(u.email) !== '') || null;
const usernameTaken = (store, name) => store.users.some(u => str(u.username).toLowerCase() === str(name).toLowerCase());

// The signed-in user as the app reads it (LoginResponse), plus is_registered for the phone/social checks.
function session(ctx, user, extra) {
  ctx.signIn(user);
  return Object.assign({}, ctx.store.publicUser(user), extra || {});
}

function newOtp(store, cc, phone) {
  const otp = String(crypto.randomInt(1000, 10000));
  store.pendingOtps = store.pendingOtps.filter(p => phoneKey(p.country_code, p.phone_number) !== phoneKey(cc, phone));
  store.pendingOtps.push({ country_code: str(cc), phone_number: str(phone), otp });
  return otp;
}

function referrer(store, code) {
  if (!code) return null;
  return store.users.find(u => str(u.referral_code || u.qr_code).toLowerCase() === code.toLowerCase()) || undefined;
}

function pageUrl(ctx, name) {
  const host = (ctx.socket && ctx.socket.handshake.headers.host) || '127.0.0.1:' + (process.env.PORT || 3000);
  return 'http://' + host + '/pages/' + name;
}

function page(store, name) {
  const p = store.pages[name];
  return '<html><head><title>' + p.title + '</title></head><body><h1>' + p.title + '</h1><p>' + p.body + '</p></body></html>';
}

module.exports = {
  loginWithEmail(req, ctx) {
    const store = tables(ctx.store);
    const email = str(req.email);
    const password = str(req.password);
    if (!email || !password) return ctx.fail('Please enter email and password');
    const user = byEmail(store, email);
    if (!user) return ctx.fail('No account found for this email');
    if (str(user.password) === '' || str(user.password) !== password) return ctx.fail('Incorrect password');
    if (!user.is_active) return ctx.fail('This account is inactive');
    return ctx.ok(session(ctx, user), 'Login successful');
  },

  sendOTP(req, ctx) {
    const store = tables(ctx.store);
    const cc = str(req.country_code);
    const phone = str(req.phone_number);
    if (!cc || !/^\d{4,15}$/.test(phone)) return ctx.fail('Please enter a valid phone number');
    const otp = newOtp(store, cc, phone);
    store.outbox.push({ to: '+' + cc + phone, subject: 'OTP', code: otp });
    return ctx.ok({ otp, is_registered: byPhone(store, cc, phone) ? 1 : 0 }, 'OTP sent to +' + cc + ' ' + phone);
  },

  resendOTP(req, ctx) {
    const store = tables(ctx.store);
    const cc = str(req.country_code);
    const phone = str(req.phone_number);
    if (!store.pendingOtps.some(p => phoneKey(p.country_code, p.phone_number) === phoneKey(cc, phone))) {
      return ctx.fail('No OTP was requested for this number');
    }
    const otp = newOtp(store, cc, phone);
    store.outbox.push({ to: '+' + cc + phone, subject: 'OTP', code: otp });
    return ctx.ok({ otp }, 'OTP sent again to +' + cc + ' ' + phone);
  },

  verifyOTP(req, ctx) {
    const store = tables(ctx.store);
    const cc = str(req.country_code);
    const phone = str(req.phone_number);
    const key = phoneKey(cc, phone);
    const pending = store.pendingOtps.find(p => phoneKey(p.country_code, p.phone_number) === key);
    if (!pending) return ctx.fail('No OTP was requested for this number');
    if (pending.otp !== str(req.otp)) return ctx.fail('Incorrect OTP');
    store.pendingOtps = store.pendingOtps.filter(p => p !== pending);
    const user = byPhone(store, cc, phone);
    if (!user) {
      if (!store.verifiedPhones.includes(key)) store.verifiedPhones.push(key);
      return ctx.ok({ is_registered: 0 }, 'Phone number verified');
    }
    return ctx.ok(session(ctx, user, { is_registered: 1 }), 'Login successful');
  },

  checkSocialMediaAccount(req, ctx) {
    const store = tables(ctx.store);
    const id = str(req.social_media_id);
    const type = Number(req.sign_up_with);
    if (!id || ![3, 4, 5].includes(type)) return ctx.fail('Invalid social media account');
    const user = store.users.find(u => str(u.social_media_id) === id && Number(u.sign_up_with) === type);
    if (!user) return ctx.ok({ is_registered: 0 }, 'Account not registered');
    return ctx.ok(session(ctx, user, { is_registered: 1 }), 'Login successful');
  },

  // Sign-up by phone (after verifyOTP) or by a social account, with a username.
  signupWithoutEmail(req, ctx) {
    const store = tables(ctx.store);
    const username = str(req.username);
    const type = Number(req.sign_up_with);
    if (!username) return ctx.fail('Please enter username');
    if (usernameTaken(store, username)) return ctx.fail('Username already exists');
    const ref = referrer(store, str(req.referral_code));
    if (ref === undefined) return ctx.fail('Invalid referral code');
    const fields = { username, sign_up_with: type, set_interests: 0, referred_by: ref ? ref.user_id : null, created_date: now() };
    if (type === 2) {
      const key = phoneKey(req.country_code, req.phone_number);
      if (!store.verifiedPhones.includes(key)) return ctx.fail('Please verify your phone number first');
      if (byPhone(store, req.country_code, req.phone_number)) return ctx.fail('Phone number already registered');
      store.verifiedPhones = store.verifiedPhones.filter(k => k !== key);
      Object.assign(fields, {
        country_code: str(req.country_code), phone_number: str(req.phone_number).replace(/^0/, ''),
        sign_up_country_code: str(req.country_code), sign_up_phone_number: str(req.phone_number).replace(/^0/, ''),
      });
    } else if ([3, 4, 5].includes(type)) {
      const id = str(req.social_media_id);
      if (!id) return ctx.fail('Invalid social media account');
      if (store.users.some(u => str(u.social_media_id) === id && Number(u.sign_up_with) === type)) {
        return ctx.fail('Social media account already registered');
      }
      const email = str(req.social_media_email);
      if (email && byEmail(store, email)) return ctx.fail('Email already exists');
      Object.assign(fields, {
        social_media_id: id, sign_up_social_media_account_name: str(req.social_media_name),
        full_name: str(req.social_media_name), email, sign_up_email: email || null,
      });
    } else {
      return ctx.fail('Please sign up with a phone number or a social account');
    }
    const user = store.addUser(fields);
    return ctx.ok(session(ctx, user), 'Registered successfully');
  },

  // RegisterActivity's sign-up with email and password (MD5 hex).
  signupWithEmail(req, ctx) {
    const store = tables(ctx.store);
    const username = str(req.username);
    const email = str(req.email).toLowerCase();
    const password = str(req.password);
    if (!username) return ctx.fail('Please enter username');
    if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email)) return ctx.fail('Please enter a valid email');
    if (!/^[0-9a-f]{32}$/.test(password)) return ctx.fail('Please enter password');
    if (usernameTaken(store, username)) return ctx.fail('Username already exists');
    if (byEmail(store, email)) return ctx.fail('Email already exists');
    const ref = referrer(store, str(req.referral_code));
    if (ref === undefined) return ctx.fail('Invalid referral code');
    const user = store.addUser({
      username, email, password, sign_up_email: email, sign_up_with: 1, set_interests: 0,
      referred_by: ref ? ref.user_id : null, created_date: now(),
    });
    return ctx.ok(session(ctx, user), 'Registered successfully');
  },

  // Sets a new random password (stored as its MD5, as the app sends passwords) and "mails" it.
  forgotPassword(req, ctx) {
    const store = tables(ctx.store);
    const email = str(req.email);
    if (!email) return ctx.fail('Please enter email');
    const user = byEmail(store, email);
    if (!user || str(user.password) === '') return ctx.fail('No account found for this email');
    const password = crypto.randomBytes(4).toString('hex');
    user.password = md5(password);
    store.outbox.push({ to: user.email, subject: 'New password', code: password });
    return ctx.ok({}, 'A new password has been sent to ' + user.email);
  },

  getInterests(req, ctx) {
    const store = tables(ctx.store);
    const mine = ctx.user ? (ctx.user.interests || []) : [];
    const userInterests = mine.map((id, i) => ({
      user_interest_id: ctx.user.user_id * 100 + i + 1, user_id: ctx.user.user_id,
      interest_id: Number(id), created_date: ctx.user.interests_date || now(),
    }));
    return ctx.ok({ interests: store.interests.filter(i => i.is_active === '1'), userInterests });
  },

  setInterests(req, ctx) {
    const store = tables(ctx.store);
    if (!ctx.user) return ctx.fail('Please login');
    const ids = str(req.interests).split(',').map(s => s.trim()).filter(s => s !== '');
    if (ids.length === 0) return ctx.fail('Please select at least one interest');
    const unknown = ids.filter(id => !store.interests.some(i => String(i.interest_id) === id));
    if (unknown.length) return ctx.fail('Unknown interest ' + unknown.join(','));
    ctx.user.interests = ids.map(Number);
    ctx.user.interests_date = now();
    ctx.user.set_interests = 1;
    return ctx.ok({ interests: ctx.user.interests.join(',') }, 'Interests saved');
  },

  getTermsOfUsePrivacyPolicyURLs(req, ctx) {
    tables(ctx.store);
    return ctx.ok({
      terms_of_use_url: pageUrl(ctx, 'terms'), privacy_policy_url: pageUrl(ctx, 'privacy'),
      community_guidelines_url: pageUrl(ctx, 'guidelines'),
    });
  },
};

module.exports.http = {
  'GET /pages/terms': (q, ctx) => page(tables(ctx.store), 'terms'),
  'GET /pages/privacy': (q, ctx) => page(tables(ctx.store), 'privacy'),
  'GET /pages/guidelines': (q, ctx) => page(tables(ctx.store), 'guidelines'),

  // Test only: the Instagram account the authorize page is signed in to, by username (a new
  // Instagram account for a new name; the same account again for a known one); no username signs out.
  'POST /instagram/account': (q, ctx) => {
    const ig = tables(ctx.store).instagram;
    const username = str(q.username);
    let account = ig.accounts.find(a => a.username === username);
    if (username && !account) {
      account = { id: String(178400000 + ig.accounts.length + 1), username, email: username + '@instagram.test' };
      ig.accounts.push(account);
    }
    ig.signedIn = account ? account.id : null;
    return { username };
  },

  // Instagram's authorize page: with an account signed in (above) it sends the browser on to
  // redirect_uri?code=...#_ as Instagram does; with none the sign-in is cancelled (error=access_denied).
  'GET /instagram/oauth/authorize': (q, ctx) => {
    const ig = tables(ctx.store).instagram;
    if (str(q.response_type) !== 'code' || !str(q.redirect_uri) || !str(q.client_id)) {
      return { status: 400, body: { error_type: 'OAuthException', error_message: 'Invalid request' } };
    }
    const account = ig.accounts.find(a => a.id === ig.signedIn);
    let target = str(q.redirect_uri) + '?error=access_denied&error_reason=user_denied';
    if (account) {
      const code = crypto.randomBytes(12).toString('hex');
      ig.codes.push({ code, account_id: account.id, redirect_uri: str(q.redirect_uri), client_id: str(q.client_id) });
      target = str(q.redirect_uri) + '?code=' + code + '#_';
    }
    return '<html><head><meta http-equiv="refresh" content="0;url=' + target + '"></head>'
      + '<body><a id="continue" href="' + target + '">'
      + (account ? 'Continue as ' + account.username : 'Cancel') + '</a></body></html>';
  },

  // The code -> a short-lived access token and the user's id (each code works once).
  'POST /instagram/oauth/access_token': (q, ctx) => {
    const ig = tables(ctx.store).instagram;
    const entry = ig.codes.find(c => c.code === str(q.code));
    if (!entry || str(q.grant_type) !== 'authorization_code' || str(q.redirect_uri) !== entry.redirect_uri
      || str(q.client_id) !== entry.client_id) {
      return { status: 400, body: { error_type: 'OAuthException', code: 400, error_message: 'Invalid authorization code' } };
    }
    ig.codes = ig.codes.filter(c => c !== entry);
    const access_token = crypto.randomBytes(16).toString('hex');
    ig.tokens.push({ access_token, account_id: entry.account_id });
    return { access_token, user_id: Number(entry.account_id) };
  },

  // The Graph "user" node: the fields asked for, of the token's own account.
  'GET /instagram/graph': (q, ctx) => {
    const ig = tables(ctx.store).instagram;
    const token = ig.tokens.find(t => t.access_token === str(q.access_token));
    if (!token || token.account_id !== str(q.user_id)) {
      return { status: 400, body: { error: { message: 'Invalid OAuth access token', type: 'OAuthException', code: 190 } } };
    }
    const account = ig.accounts.find(a => a.id === token.account_id);
    const fields = str(q.fields || 'id,username').split(',');
    const out = {};
    for (const f of fields) if (account[f.trim()] !== undefined) out[f.trim()] = account[f.trim()];
    return out;
  },

  'GET /instagram/redirect': (q) => '<html><body>Signed in with Instagram (code ' + str(q.code) + ')</body></html>',
};
