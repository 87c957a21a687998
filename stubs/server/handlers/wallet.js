// Wallet methods of the stub server: coin and blessing balances (users[].total_coins /
// total_blessings, the same fields gift sending uses), coin packages and their purchase, coin and
// gift history, entrance effects, exchange of blessings to coins, cash-out (eligibility, OTP, bank
// accounts, PayPal) and its transfer history. Card payments go through a payment service that this
// machine does not have: like the app's Paystack/Stripe stand-ins it declines, so a card purchase
// is paid only for a reference the service confirmed (store.paidReferences, which nothing fills).
// Google Play purchases are credited only for a purchase token Play knows (store.playPurchases, filled
// by a test's own POST /play/purchases), and a saved card reaches the store only by a test's own
// POST /cards (the stand-ins for what those services hold).
const crypto = require('crypto');

const now = () => Math.floor(Date.now() / 1000);
const str = v => (v === undefined || v === null ? '' : String(v));
const num = v => Number(v) || 0;

// Price lists of the backend (its configuration tables).
const COIN_PACKAGES = [
  { money_to_coins_relation_id: 1, money: '0.99', money_naira: '450', main_coins: '100', extra_coins: '0', product_id: 'coins_100' },
  { money_to_coins_relation_id: 2, money: '4.99', money_naira: '2250', main_coins: '500', extra_coins: '50', product_id: 'coins_500' },
  { money_to_coins_relation_id: 3, money: '9.99', money_naira: '4500', main_coins: '1000', extra_coins: '150', product_id: 'coins_1000' },
].map(p => Object.assign(p, { total_coins: String(num(p.main_coins) + num(p.extra_coins)) }));

const BLESSINGS_TO_COINS = [
  { blessings_to_coins_relation_id: 1, blessings: '100', total_coins: '80' },
  { blessings_to_coins_relation_id: 2, blessings: '500', total_coins: '420' },
  { blessings_to_coins_relation_id: 3, blessings: '1000', total_coins: '900' },
];

const BLESSINGS_TO_MONEY = [
  { blessings_to_money_relation_id: 1, blessings: '1000', money: '5.00', money_naira: '2250' },
  { blessings_to_money_relation_id: 2, blessings: '5000', money: '25.00', money_naira: '11250' },
  { blessings_to_money_relation_id: 3, blessings: '10000', money: '50.00', money_naira: '22500' },
];

const ENTRANCE_EFFECTS = [
  'Red Carpet', 'Fireworks', 'Golden Car', 'Royal Carriage', 'Rocket', 'Rainbow', 'Dragon', 'Unicorn', 'Castle',
].map((name, i) => ({ entrance_effect_id: i + 1, entrance_effect_name: name, entrance_effect_price: 50 * (i + 1) }));
const EFFECT_DAYS = 30;

const BANKS = [
  ['Lagos Trust Bank', '011'], ['Harbour Bank', '033'], ['Savanna Bank', '044'], ['Niger Delta Bank', '057'], ['Kano Savings Bank', '058'],
].map(([name, code], i) => ({
  id: i + 1, name, code, slug: name.toLowerCase().replace(/ /g, '-'), longcode: code + '150000', gateway: '',
  pay_with_bank: false, active: true, is_deleted: null, country: 'Nigeria', currency: 'NGN', type: 'nuban',
  createdAt: '2020-01-01T00:00:00.000Z', updatedAt: '2020-01-01T00:00:00.000Z',
}));

const ADMIN_COMMISSION = 0.1;
const OTP_VALID_SECONDS = 10 * 60;

function tables(store) {
  store.coinHistory = store.coinHistory || [];       // { coins_purchase_history_id, user_id, created_date, main_coins, extra_coins, total_coins, purchase_value, type, location }
  store.giftHistory = store.giftHistory || [];       // { user_id, streaming_id, streaming_title, total_blessings, created_date } (sendGift)
  store.playOrders = store.playOrders || [];         // Google Play order ids already credited
  store.playPurchases = store.playPurchases || [];   // purchases Google Play completed: { purchase_token, product_id, credited }
  store.paidReferences = store.paidReferences || []; // card payments the payment service confirmed
  store.cards = store.cards || [];                   // { user_card_details_id, user_id, location, card_number, exp_month, exp_year, card_type }
  store.bankAccounts = store.bankAccounts || [];     // { user_bank_details_id, user_id, location, account_number, bank_code, bank_name }
  store.transfers = store.transfers || [];           // cash-out transfer history rows (+ user_id)
  store.outbox = store.outbox || [];                 // messages "sent": { to, subject, code }
  return store;
}

function balance(user) {
  return { total_coins: str(num(user.total_coins)), total_blessings: str(num(user.total_blessings)) };
}

function addCoins(store, user, coins, history) {
  user.total_coins = str(num(user.total_coins) + coins);
  // purchases (not exchanges) also count for the leader board's rechargers
  if (history.type !== 2) (store.coinPurchases = store.coinPurchases || []).push({ user_id: user.user_id, coins, created_date: now() });
  store.coinHistory.push(Object.assign({
    coins_purchase_history_id: store.id('coinHistory'), user_id: user.user_id, created_date: now(),
  }, history));
}

function page(list, pageNo, size) {
  const p = Math.max(1, parseInt(pageNo, 10) || 1);
  return list.slice((p - 1) * size, p * size);
}

// The effect the user has now, or null once it expired.
function activeEffect(user) {
  if (!user.active_entrance_effect_id || num(user.entrance_effect_expiry) <= now()) return null;
  return ENTRANCE_EFFECTS.find(e => e.entrance_effect_id === num(user.active_entrance_effect_id)) || null;
}

function day(seconds) {
  return new Date(seconds * 1000).toISOString().slice(0, 10);
}

function sendCashoutOtp(store, user) {
  user.cashout_otp = String(crypto.randomInt(1000, 10000));
  user.cashout_verified_until = 0;
  store.outbox.push({ to: '+' + str(user.country_code) + str(user.phone_number), subject: 'Cash-out OTP', code: user.cashout_otp });
}

// Takes the blessings of a cash-out tier and records the transfer (status 0 = pending).
function cashOut(ctx, req, mode) {
  const store = tables(ctx.store);
  const user = ctx.user;
  if (num(user.cashout_verified_until) < now()) return { error: 'Please verify the OTP before cashing out' };
  const tier = BLESSINGS_TO_MONEY.find(t => num(t.blessings) === num(req.blessings));
  if (!tier) return { error: 'Invalid cash-out amount' };
  if (num(user.total_blessings) < num(tier.blessings)) return { error: 'You do not have enough blessings' };
  const location = str(req.location) === '1' && mode === 1 ? 1 : 2;
  const money = location === 1 ? num(tier.money_naira) : num(tier.money);
  user.total_blessings = str(num(user.total_blessings) - num(tier.blessings));
  user.cashout_verified_until = 0;
  const row = {
    cashout_transfer_history_id: store.id('transfer'), user_id: user.user_id,
    money: money.toFixed(2), admin_commission: (money * ADMIN_COMMISSION).toFixed(2),
    received_money: (money * (1 - ADMIN_COMMISSION)).toFixed(2),
    cashout_mode: mode, location, status: 0, currency: location, created_date: now(),
  };
  store.transfers.push(row);
  return { row };
}

function cashOutReply(ctx, result) {
  if (result.error) return ctx.fail(result.error);
  return ctx.ok(Object.assign({ cashout_transfer_history_id: result.row.cashout_transfer_history_id }, balance(ctx.user)),
    'Your cash-out request has been submitted');
}

module.exports = {
  getWalletBalance(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    return ctx.ok([balance(ctx.user)]);
  },

  getMoneyToCoinsRelation(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    return ctx.ok(COIN_PACKAGES);
  },

  // A purchase Google Play completed and the app consumed: credited only for a purchase token Play
  // issued for that product (store.playPurchases), and each order and token once.
  buyCoinsFromGooglePlay(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const pack = COIN_PACKAGES.find(p => p.product_id === str(req.product_id).trim());
    if (!pack) return ctx.fail('Unknown product');
    const order = str(req.order_id).trim();
    if (!order || !str(req.purchase_token).trim()) return ctx.fail('Invalid purchase');
    if (store.playOrders.includes(order)) return ctx.fail('This purchase was already credited');
    const bought = store.playPurchases.find(p => p.purchase_token === str(req.purchase_token).trim() && p.product_id === pack.product_id);
    if (!bought || bought.credited) return ctx.fail('This purchase could not be verified');
    bought.credited = true;
    store.playOrders.push(order);
    addCoins(store, ctx.user, num(pack.total_coins), {
      main_coins: pack.main_coins, extra_coins: pack.extra_coins, total_coins: pack.total_coins,
      purchase_value: num(pack.money), type: 3, location: 2,
    });
    return ctx.ok([balance(ctx.user)], 'Coins purchased successfully');
  },

  // Paystack (location "1"): the reference of a charge the payment service confirmed.
  buyCoinsFromApp(req, ctx) {
    return cardPurchase(req, ctx, str(req.reference_or_charge_id).trim());
  },

  // Stripe (location "2"): a card token the payment service issued.
  buyCoinsStripe(req, ctx) {
    return cardPurchase(req, ctx, str(req.card_token).trim());
  },

  // A saved card is charged by the payment service, which declines here.
  buyCoinsViaStoredCard(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const card = store.cards.find(c => c.user_id === ctx.user.user_id && str(c.user_card_details_id) === str(req.user_card_details_id));
    if (!card) return ctx.fail('Card not found');
    if (!packageOf(req)) return ctx.fail('Unknown coin package');
    if (!str(req.pin).trim()) return ctx.fail('Please enter your card PIN');
    return ctx.fail('Your card was declined');
  },

  getCards(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const location = str(req.location) || '1';
    return ctx.ok(store.cards.filter(c => c.user_id === ctx.user.user_id && str(c.location) === location).map(c => ({
      user_card_details_id: c.user_card_details_id, card_number: c.card_number, exp_month: c.exp_month,
      exp_year: c.exp_year, card_type: c.card_type,
    })));
  },

  deleteCardDetails(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const card = store.cards.find(c => c.user_id === ctx.user.user_id && str(c.user_card_details_id) === str(req.user_card_details_id));
    if (!card) return ctx.fail('Card not found');
    store.cards = store.cards.filter(c => c !== card);
    return ctx.ok({}, 'Card deleted');
  },

  coinsHistory(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const mine = store.coinHistory.filter(h => h.user_id === ctx.user.user_id).slice().reverse();
    const rows = page(mine, req.page_no, 15).map(({ user_id, ...row }) => row);
    return ctx.ok({ coinsHistory: rows, total_count: mine.length });
  },

  giftHistory(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const mine = store.giftHistory.filter(g => String(g.user_id) === String(ctx.user.user_id)).slice().reverse();
    const rows = page(mine, req.page_no, 15).map(g => ({
      created_date: num(g.created_date), streaming_id: num(g.streaming_id), streaming_title: str(g.streaming_title),
      total_blessings: str(g.total_blessings),
    }));
    return ctx.ok({ giftHistory: rows, total_count: mine.length });
  },

  getEntranceEffects(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    return ctx.ok(ENTRANCE_EFFECTS.map(e => Object.assign({ entrance_effect_expiry_date: '', total_coins: num(ctx.user.total_coins) }, e)));
  },

  getPurchasedEntranceEffect(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const effect = activeEffect(ctx.user);
    if (!effect) return ctx.fail('No entrance effect purchased yet');
    return ctx.ok(Object.assign({}, effect, {
      entrance_effect_expiry_date: day(num(ctx.user.entrance_effect_expiry)), total_coins: num(ctx.user.total_coins),
    }));
  },

  // Buys an effect for 30 days (a renewal of the active one adds 30 days to its expiry); the price
  // is the server's and comes off the coins. One effect is active at a time.
  purchaseEntranceEffect(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const user = ctx.user;
    const effect = ENTRANCE_EFFECTS.find(e => e.entrance_effect_id === num(req.entrance_effect_id));
    if (!effect) return ctx.fail('Entrance effect not found');
    if (num(user.total_coins) < effect.entrance_effect_price) return ctx.fail('You do not have enough coins to buy this entrance effect');
    const active = activeEffect(user);
    const from = active && active.entrance_effect_id === effect.entrance_effect_id ? num(user.entrance_effect_expiry) : now();
    user.total_coins = str(num(user.total_coins) - effect.entrance_effect_price);
    user.active_entrance_effect_id = effect.entrance_effect_id;
    user.active_entrance_effect_name = effect.entrance_effect_name;
    user.entrance_effect_expiry = from + EFFECT_DAYS * 24 * 3600;
    return ctx.ok(Object.assign({}, effect, {
      entrance_effect_expiry_date: day(user.entrance_effect_expiry), total_coins: num(user.total_coins),
    }), 'Entrance effect purchased successfully');
  },

  getBlessingsToCoinsRelation(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    return ctx.ok(BLESSINGS_TO_COINS);
  },

  exchangeCoins(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const user = ctx.user;
    const tier = BLESSINGS_TO_COINS.find(t => num(t.blessings) === num(req.blessings));
    if (!tier) return ctx.fail('Invalid exchange');
    if (num(user.total_blessings) < num(tier.blessings)) return ctx.fail('You do not have enough blessings');
    user.total_blessings = str(num(user.total_blessings) - num(tier.blessings));
    addCoins(store, user, num(tier.total_coins), {
      main_coins: tier.total_coins, extra_coins: '0', total_coins: tier.total_coins,
      purchase_value: num(tier.blessings), type: 2, location: 2,
    });
    return ctx.ok(balance(user), 'Blessings exchanged to coins successfully');
  },

  getBlessingsToMoneyRelation(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    return ctx.ok(BLESSINGS_TO_MONEY);
  },

  // Cash-out needs a phone number for its OTP; an eligible user gets the OTP at once.
  checkCashoutEligibility(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    if (!str(ctx.user.phone_number) || !str(ctx.user.country_code)) {
      return ctx.fail('Please add your phone number to your profile to cash out');
    }
    sendCashoutOtp(tables(ctx.store), ctx.user);
    return ctx.ok({}, 'OTP sent to +' + ctx.user.country_code + ' ' + ctx.user.phone_number);
  },

  verifyCashoutOTP(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const user = ctx.user;
    if (!user.cashout_otp) return ctx.fail('No OTP was requested');
    if (str(req.otp) !== user.cashout_otp) return ctx.fail('Incorrect OTP');
    user.cashout_otp = '';
    user.cashout_verified_until = now() + OTP_VALID_SECONDS;
    return ctx.ok({}, 'OTP verified');
  },

  resendCashoutOTP(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    if (!str(ctx.user.phone_number)) return ctx.fail('Please add your phone number to your profile to cash out');
    sendCashoutOtp(tables(ctx.store), ctx.user);
    return ctx.ok({}, 'OTP sent again');
  },

  getSavedBankDetails(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const location = str(req.location) || '1';
    return ctx.ok(store.bankAccounts.filter(a => a.user_id === ctx.user.user_id && str(a.location) === location)
      .map(({ user_id, location, ...a }) => a));
  },

  deleteBankDetails(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const account = store.bankAccounts.find(a => a.user_id === ctx.user.user_id && str(a.user_bank_details_id) === str(req.user_bank_details_id));
    if (!account) return ctx.fail('Bank account not found');
    store.bankAccounts = store.bankAccounts.filter(a => a !== account);
    return ctx.ok({}, 'Bank account deleted');
  },

  getNigeriaBanks(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    return ctx.ok(BANKS);
  },

  cashOutToStoredBankAccount(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const account = store.bankAccounts.find(a => a.user_id === ctx.user.user_id && str(a.user_bank_details_id) === str(req.user_bank_details_id));
    if (!account) return ctx.fail('Bank account not found');
    return cashOutReply(ctx, cashOut(ctx, req, 1));
  },

  // A new account: the bank must be one of getNigeriaBanks; the account is saved for next time.
  cashOutToBankAccount(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const bank = BANKS.find(b => b.code === str(req.bank_code));
    const accountNumber = str(req.account_number).trim();
    if (!bank) return ctx.fail('Please select a bank');
    if (!/^\d{10}$/.test(accountNumber)) return ctx.fail('Please enter a valid 10-digit account number');
    const result = cashOut(ctx, req, 1);
    if (!result.error && !store.bankAccounts.some(a => a.user_id === ctx.user.user_id && a.account_number === accountNumber && a.bank_code === bank.code)) {
      store.bankAccounts.push({
        user_bank_details_id: store.id('bankAccount'), user_id: ctx.user.user_id, location: '1',
        account_number: accountNumber, bank_code: bank.code, bank_name: bank.name,
      });
    }
    return cashOutReply(ctx, result);
  },

  cashOutToPaypal(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    if (!/^[^@\s]+@[^@\s]+$/.test(str(req.email))) return ctx.fail('Please add an email address for PayPal');
    return cashOutReply(ctx, cashOut(ctx, req, 2));
  },

  cashOutTransferHistory(req, ctx) {
    if (!ctx.user) return ctx.fail('Please login');
    const store = tables(ctx.store);
    const mine = store.transfers.filter(t => t.user_id === ctx.user.user_id).slice().reverse();
    return ctx.ok({
      cashOutTransferHistory: page(mine, req.page_no, 10).map(({ user_id, ...t }) => t),
      total_count: String(mine.length),
    });
  },

  http: {
    // Test-only: Google Play completed a purchase of product_id with this token.
    'POST /play/purchases'(query, ctx) {
      const store = tables(ctx.store);
      const purchase = { purchase_token: str(query.purchase_token), product_id: str(query.product_id), credited: false };
      store.playPurchases.push(purchase);
      return purchase;
    },
    // Test-only: the payment service saved a card for the user of auth_token.
    'POST /cards'(query, ctx) {
      const store = tables(ctx.store);
      const user = ctx.store.userByToken(str(query.auth_token));
      if (!user) return { status: 404, body: { error: 'no such user' } };
      const card = {
        user_card_details_id: store.id('card'), user_id: user.user_id, location: str(query.location) || '1',
        card_number: str(query.card_number), exp_month: str(query.exp_month), exp_year: str(query.exp_year), card_type: str(query.card_type),
      };
      store.cards.push(card);
      return card;
    },
  },
};

function packageOf(req) {
  return COIN_PACKAGES.find(p => num(p.total_coins) === num(req.total_coins) && num(p.main_coins) === num(req.main_coins)) || null;
}

// Card purchases: credited only for a payment the payment service confirmed, once.
function cardPurchase(req, ctx, reference) {
  if (!ctx.user) return ctx.fail('Please login');
  const store = tables(ctx.store);
  const pack = packageOf(req);
  if (!pack) return ctx.fail('Unknown coin package');
  const paid = reference && store.paidReferences.find(p => p.reference === reference && !p.used);
  if (!paid) return ctx.fail('Payment was not completed');
  paid.used = true;
  const location = str(req.location) === '1' ? 1 : 2;
  addCoins(store, ctx.user, num(pack.total_coins), {
    main_coins: pack.main_coins, extra_coins: pack.extra_coins, total_coins: pack.total_coins,
    purchase_value: num(location === 1 ? pack.money_naira : pack.money), type: 1, location,
  });
  return ctx.ok([balance(ctx.user)], 'Coins purchased successfully');
}

// stream.js reads the active effect too; not enumerable, so not a socket method.
Object.defineProperty(module.exports, 'activeEffect', { value: activeEffect });
