package ui.listeners

/**
 * The dialogs' name for the home screen host: the same interface as BannerRepository.
 */
typealias OnMainImp = BannerRepository
